/*
 * Re-enters LoginScreen in mode 0, or RegisterScreen in any other mode, with the arguments it
 * captured; this is how a recompose scope restarts one of those screens. The changed value passed
 * to invoke is read and discarded, and the flags stored at construction are used instead.
 */
package app.ui.auth;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.tortara.app.ui.viewmodel.AuthViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScreenContentComposable implements Function2 {
    public final AuthViewModel viewModel;
    public final int changedFlags;
    public final Function0 trailingAction;
    public final Function0 leadingAction;
    public final int mode;

    public ScreenContentComposable(Function0 leadingAction, Function0 trailingAction,
                                   AuthViewModel viewModel, int changedFlags, int mode) {
        this.mode          = mode;
        this.leadingAction = leadingAction;
        this.trailingAction= trailingAction;
        this.viewModel     = viewModel;
        this.changedFlags  = changedFlags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedFlagsVal) {
        int mode = this.mode;
        Composer composer = (Composer) composerObj;
        ((Number) changedFlagsVal).intValue();
        switch (mode) {
            case 0: {
                // Setting bit 0 forces the restarted call to run its body instead of skipping, and
                // updateChangedFlags adjusts the stored bits for the new pass.
                int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                Function0 leading = this.leadingAction;
                Function0 trailing = this.trailingAction;
                AuthViewModel vm = this.viewModel;
                // The trailing 0 is the default mask, so all three captured arguments are used as
                // given.
                LoginScreenKt.LoginScreen(leading, trailing, vm, composer, updatedChanged, 0);
                return Unit.INSTANCE;
            }
            default: {
                int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                Function0 leading = this.leadingAction;
                Function0 trailing = this.trailingAction;
                AuthViewModel vm = this.viewModel;
                RegisterScreenKt.RegisterScreen(leading, trailing, vm, composer, updatedChanged, 0);
                return Unit.INSTANCE;
            }
        }
    }
}
