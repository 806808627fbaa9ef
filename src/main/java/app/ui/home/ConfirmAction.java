/*
 * Click action that reports a decision about a user through the onConfirm callback, with branch
 * choosing the form of the call.
 */
package app.ui.home;

import androidx.compose.runtime.MutableState;

import com.tortara.app.domain.model.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ConfirmAction implements Function0 {
    public final int branch;
    public final Function2 onConfirm;
    public final User user;
    public final MutableState inputState;

    public ConfirmAction(Function2 composeFunction2, User user, MutableState mutableState, int i) {
        this.branch = i;
        this.onConfirm = composeFunction2;
        this.user = user;
        this.inputState = mutableState;
    }

    @Override
    public final Object invoke() {
        // Branches 0 and 1 clear the input state before calling onConfirm with the user's id and
        // true or false respectively. Any other branch passes the whole User and the current input
        // string and leaves the state untouched.
        switch (this.branch) {
            case 0:
                this.inputState.setValue(null);
                this.onConfirm.invoke(this.user.getId(), Boolean.TRUE);
                return Unit.INSTANCE;
            case 1:
                this.inputState.setValue(null);
                this.onConfirm.invoke(this.user.getId(), Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                this.onConfirm.invoke(this.user, (String) this.inputState.getValue());
                return Unit.INSTANCE;
        }
    }
}
