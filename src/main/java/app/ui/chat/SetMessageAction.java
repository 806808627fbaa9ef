/*
 * Action that stores the captured message into the given state; both kind branches do the same, so
 * kind does not change the result.
 */
package app.ui.chat;

import kotlin.Unit;
import androidx.compose.runtime.MutableState;

import com.tortara.app.domain.model.DecryptedMessage;

import kotlin.jvm.functions.Function0;

public final class SetMessageAction implements Function0 {
    public final DecryptedMessage message;
    public final MutableState state;
    public final int kind;

    public SetMessageAction(DecryptedMessage message, MutableState state, int index) {
        this.kind=index;
       this.message=message;
        this.state=state;
    }

    @Override
    public Object invoke() {
        switch(kind){
            // The message replaces whatever value the state held before.
            case 0:state.setValue(((DecryptedMessage)message));
                return Unit.INSTANCE;
            default:state.setValue(((DecryptedMessage)message));
                return Unit.INSTANCE;

        }

    }
}
