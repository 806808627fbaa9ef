/*
 * Login button handler that reads the current email and password texts from their states and
 * passes them to AuthViewModel.login when invoked.
 */
package app.ui.auth;

import androidx.compose.runtime.MutableState;

import com.tortara.app.ui.viewmodel.AuthViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LoginClickAction implements Function0 {
    public final int kind;
    public final MutableState emailState;
    public final MutableState passwordState;
    public final AuthViewModel viewModel;

    public LoginClickAction(AuthViewModel authViewModel, MutableState mutableState, MutableState mutableState2, int kind) {
        this.kind = kind;
        this.viewModel = authViewModel;
        this.emailState = mutableState;
        this.passwordState = mutableState2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 0 and every other value make the same call, so kind has no effect on behavior. Both
        // states must hold Strings, and they are read at click time, not at construction.
        switch (this.kind) {
            case 0:
                this.viewModel.login((String) this.emailState.getValue(), (String) this.passwordState.getValue());
                return Unit.INSTANCE;
            default:
                this.viewModel.login((String) this.emailState.getValue(), (String) this.passwordState.getValue());
                return Unit.INSTANCE;
        }
    }
}
