package app.ui.chat;

import com.tortara.app.ui.viewmodel.ChatViewModel;

import lambdas.ComposeFunction2;

/**
 * Single-step coroutine that asks the view model to load the chat for the captured chat and user
 * ids.
 */
public final class LoadChatCoroutine extends b4.i implements ComposeFunction2 {
    public final ChatViewModel viewModel;
    public final String chatId;
    public final String userId;
    public LoadChatCoroutine(ChatViewModel viewModel, String chatId , String userId, Z3.d_2 completion) {
        super(2, completion);
        this.viewModel = viewModel;
        this.chatId = chatId;
        this.userId = userId;
    }
    @Override
    public Object invokeSuspend(Object result) {
        a4.a_2 suspended = a4.a_2.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here, so loadChat is not called.
        a.a_2.E(result);
        this.viewModel.loadChat(this.chatId, this.userId);
        return V3.z_2.a;
    }

    @Override
    public Object invoke(Object object1, Object object2) {
        // A fresh copy is made per launch, with the same captured ids.
        return ((LoadChatCoroutine)create(object1, (Z3.d_2)object2)).invokeSuspend(V3.z_2.a);
    }

    @Override
    public Z3.d_2 create(Object object1, Z3.d_2 continuation) {
        return new LoadChatCoroutine(this.viewModel, this.chatId, this.userId, continuation);

    }
}
