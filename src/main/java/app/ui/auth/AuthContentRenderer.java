/*
 * Implements the body that Compose calls with a composer and a boxed int to restart a biometric
 * screen. The screen is called again with the two callbacks and view model captured at
 * construction. The change mask saved at construction is reused, not the int that was passed in.
 */
package app.ui.auth;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.tortara.app.ui.viewmodel.BiometricViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

// Restart lambda for the biometric setup screen (kind 0) or the biometric unlock screen (any other kind).
public final class AuthContentRenderer implements Function2 {
    /**
     * Only 0 picks the setup screen; every other value redraws the unlock screen.
     */
    public final int kind;
    public final Function0 onSuccess;
    public final Function0 onError;
    public final BiometricViewModel viewModel;
    /**
     * Change mask from the original call. Setting bit 0x1 before updateChangedFlags tells Compose
     * to recompose the screen rather than skip it; for example, a stored 4 becomes 5.
     */
    public final int changed;

    public AuthContentRenderer(final Function0 onSuccess, final Function0 onError,
                         final BiometricViewModel viewModel, final int changed, final int kind) {
        super();
        this.kind = kind;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.viewModel = viewModel;
        this.changed = changed;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        switch (this.kind) {
            case 0: {
                final Composer composer = (Composer)o;
                ((Number)o2).intValue() ;
                BiometricSetupScreenKt.biometricSetupScreen(this.onSuccess, this.onError, this.viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1), 0);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                final Composer composer2 = (Composer)o;
                ((Number)o2).intValue() ;
                // Same arguments and flag handling as the setup branch, so both screens restart
                // the same way.
                BiometricUnlockScreenKt.BiometricUnlockScreen(this.onSuccess, this.onError, this.viewModel, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1), 0);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
