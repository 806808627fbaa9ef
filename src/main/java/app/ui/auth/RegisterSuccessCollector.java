/*
 * Flow collector for auth events that runs the onRegisterSuccess callback for each RegisterSuccess
 * event and ignores every other event.
 */
package app.ui.auth;

import com.tortara.app.ui.viewmodel.AuthViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.FlowCollector;

public final class RegisterSuccessCollector implements FlowCollector {
    public final Function0 onRegisterSuccess;

    public RegisterSuccessCollector(Function0 composeFunction0) {
        this.onRegisterSuccess = composeFunction0;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object event, Continuation continuation) {
        // Each emitted value is cast to AuthEvent first, so a value of another type throws
        // ClassCastException; emit returns without suspending.
        if (((AuthViewModel.AuthEvent) event) instanceof AuthViewModel.AuthEvent.RegisterSuccess) {
            this.onRegisterSuccess.invoke();
        }
        return Unit.INSTANCE;
    }
}
