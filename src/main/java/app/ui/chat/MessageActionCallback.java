package app.ui.chat;

import com.tortara.app.domain.model.DecryptedMessage;
import com.tortara.app.ui.viewmodel.ChatViewModel;

import lambdas.ComposeFunction0;

public final class MessageActionCallback implements ComposeFunction0 {
    public final DecryptedMessage message;
    public final ChatViewModel viewModel;
    public final int kind;

    public MessageActionCallback(ChatViewModel viewModel, DecryptedMessage message, int kind) {
       this.message=message;
       this.viewModel=viewModel;
        this.kind =kind;
    }

    /**
     * Kind 0 starts editing the message; any other value starts a reply to it.
     */
    @Override
    public Object invoke() {
        switch(kind){
            case 0:viewModel.onEdit(message);
                return V3.z_2.a;
                default:viewModel.onReply(message);
                return V3.z_2.a;

        }

    }
}
