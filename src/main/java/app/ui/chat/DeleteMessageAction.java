/*
 * Message-deletion action: kind 0 deletes the message for everyone, any other kind deletes it only
 * for the current user, and both then set state to null.
 */
package app.ui.chat;

import kotlin.Unit;
import androidx.compose.runtime.MutableState;

import com.tortara.app.domain.model.DecryptedMessage;
import com.tortara.app.ui.viewmodel.ChatViewModel;

import kotlin.jvm.functions.Function0;

public final class DeleteMessageAction implements Function0<Unit> {
    public final MutableState state;
    public final DecryptedMessage message;
    public final ChatViewModel viewModel;
    public final int kind;

    public DeleteMessageAction(ChatViewModel viewModel, DecryptedMessage message, MutableState state,int index) {
        this.kind=index;
       this.viewModel=viewModel;
       this.message=message;
       this.state=state;
    }

    @Override
    public Unit invoke() {
        switch(kind){
            case 0: {
                String id = ((DecryptedMessage)message).getId();
                // The id is read at invoke time from the captured message; state is cleared only
                // after the view model call returns, so an exception leaves it set.
                viewModel.deleteForEveryone(id);
                state.setValue(null);
                return Unit.INSTANCE;
            }
            default: {
                String id = ((DecryptedMessage)message).getId();
                viewModel.deleteForMe(id);
                state.setValue(null);
                return Unit.INSTANCE;
            }

        }

    }
}
