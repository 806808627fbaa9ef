/*
 * Biometric and re-auth callbacks for the app-lock view model: kind 2 calls enterReauth, and every
 * other value, including 0, 1 and any unexpected one, calls onBiometricSuccess.
 */
package app.ui.auth;

import com.tortara.app.ui.viewmodel.AppLockViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AppLockBiometricAction implements Function0 {
    public final int kind;
    public final AppLockViewModel viewModel;

    public AppLockBiometricAction(AppLockViewModel appLockViewModel, int kind) {
        this.kind = kind;
        this.viewModel = appLockViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kinds 0, 1 and default share one body, so only kind 2 changes what happens.
        switch (this.kind) {
            case 0:
                this.viewModel.onBiometricSuccess();
                return Unit.INSTANCE;
            case 1:
                this.viewModel.onBiometricSuccess();
                return Unit.INSTANCE;
            case 2:
                this.viewModel.enterReauth();
                return Unit.INSTANCE;
            default:
                this.viewModel.onBiometricSuccess();
                return Unit.INSTANCE;
        }
    }
}
