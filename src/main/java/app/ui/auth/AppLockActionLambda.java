/*
 * Click handlers for the app-lock screen, all in one Function0 whose kind picks the action: toggle
 * a Boolean state and clear the view model's error, submit a password, or submit a secret and then
 * empty the field.
 */
package app.ui.auth;

import androidx.compose.runtime.MutableState;

import com.tortara.app.ui.viewmodel.AppLockViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AppLockActionLambda implements Function0 {
    public final int kind;
    public final AppLockViewModel viewModel;
    public final MutableState visibleState;

    public AppLockActionLambda(AppLockViewModel appLockViewModel, MutableState mutableState, int kind) {
        this.kind = kind;
        this.viewModel = appLockViewModel;
        this.visibleState = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // visibleState must hold a Boolean for kind 0 and a String for every other kind, or the
        // casts below throw ClassCastException.
        switch (this.kind) {
            case 0:
                MutableState mutableState = this.visibleState;
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue())));
                this.viewModel.clearError();
                return Unit.INSTANCE;
            case 1:
                // Unlike the default case, the password text is left in place after it is
                // submitted.
                this.viewModel.submitPassword((String) this.visibleState.getValue());
                return Unit.INSTANCE;
            default:
                // submit the entered secret, then clear the input
                MutableState mutableState2 = this.visibleState;
                this.viewModel.submitSecret((String) mutableState2.getValue());
                mutableState2.setValue("");
                return Unit.INSTANCE;
        }
    }
}
