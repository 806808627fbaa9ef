/*
 * Collects authentication events from a flow and runs the stored callback on each LoginSuccess
 * event; every other event is ignored, and emit returns at once without suspending.
 */
package app.ui.auth;

import com.tortara.app.ui.viewmodel.AuthViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.FlowCollector;

public final class LoginSuccessCollector implements FlowCollector {
    public final Function0 onLoginSuccess;

    public LoginSuccessCollector(Function0 onLoginSuccess) {
        this.onLoginSuccess = onLoginSuccess;
    }

    @Override
    public final Object emit(Object event, Continuation cont) {
        if ((AuthViewModel.AuthEvent) event instanceof AuthViewModel.AuthEvent.LoginSuccess) {
            this.onLoginSuccess.invoke();
        }
        return Unit.INSTANCE;
    }
}
