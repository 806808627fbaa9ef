/*
 * Register button handler that, when invoked, reads name, email, password, confirmation and
 * terms-accepted from five Compose states and forwards them in that order to
 * AuthViewModel.register.
 */
package app.ui.auth;

import androidx.compose.runtime.MutableState;

import com.tortara.app.ui.viewmodel.AuthViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RegisterClickAction implements Function0 {
    public final int kind;
    public final MutableState confirmPasswordState;
    public final MutableState emailState;
    public final MutableState nameState;
    public final MutableState passwordState;
    public final MutableState termsAcceptedState;
    public final AuthViewModel viewModel;

    /**
     * The argument order is name, email, password, confirm password, terms; swapping two String
     * states would send the values to the wrong register parameters without any error.
     */
    public RegisterClickAction(AuthViewModel authViewModel, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, int kind) {
        this.kind = kind;
        this.viewModel = authViewModel;
        this.nameState = mutableState;
        this.emailState = mutableState2;
        this.passwordState = mutableState3;
        this.confirmPasswordState = mutableState4;
        this.termsAcceptedState = mutableState5;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Both branches are identical, so kind does not change the call. The first four states
        // must hold Strings and the last a Boolean, which is unboxed here; a null there throws
        // NullPointerException.
        switch (this.kind) {
            case 0:
                this.viewModel.register((String) this.nameState.getValue(), (String) this.emailState.getValue(), (String) this.passwordState.getValue(), (String) this.confirmPasswordState.getValue(), ((Boolean) this.termsAcceptedState.getValue()).booleanValue());
                return Unit.INSTANCE;
            default:
                this.viewModel.register((String) this.nameState.getValue(), (String) this.emailState.getValue(), (String) this.passwordState.getValue(), (String) this.confirmPasswordState.getValue(), ((Boolean) this.termsAcceptedState.getValue()).booleanValue());
                return Unit.INSTANCE;
        }
    }
}
