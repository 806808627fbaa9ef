/*
 * Message menu action: kind 0 passes the captured message to the view model for editing, and any
 * other kind starts a reply to it.
 */
package app.ui.chat;

import kotlin.Unit;
import com.tortara.app.domain.model.DecryptedMessage;
import com.tortara.app.ui.viewmodel.ChatViewModel;

import kotlin.jvm.functions.Function0;

public final class MessageActionCallback implements Function0 {
    public final DecryptedMessage message;
    public final ChatViewModel viewModel;
    public final int kind;

    public MessageActionCallback(ChatViewModel viewModel, DecryptedMessage message, int kind) {
       this.message=message;
       this.viewModel=viewModel;
        this.kind =kind;
    }

    @Override
    public Object invoke() {
        switch(kind){
            case 0:viewModel.onEdit(message);
                return Unit.INSTANCE;
                // Every kind other than 0, negatives included, is treated as a reply.
                default:viewModel.onReply(message);
                return Unit.INSTANCE;

        }

    }
}
