/*
 * Effect coroutine that asks the view model to load the chat for the captured chat and user ids;
 * the body never suspends.
 */
package app.ui.chat;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import com.tortara.app.ui.viewmodel.ChatViewModel;

import kotlin.jvm.functions.Function2;

public final class LoadChatCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChatViewModel viewModel;
    public final String chatId;
    public final String userId;
    public LoadChatCoroutine(ChatViewModel viewModel, String chatId , String userId, Continuation completion) {
        super(2, completion);
        this.viewModel = viewModel;
        this.chatId = chatId;
        this.userId = userId;
    }
    @Override
    public Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // loadChat is called directly in the coroutine body, so it runs on whatever dispatcher
        // resumes this coroutine, once per launch.
        this.viewModel.loadChat(this.chatId, this.userId);
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object object1, Object object2) {
        // The first argument is ignored; a fresh instance is created for the continuation and
        // resumed with Unit.
        return ((LoadChatCoroutine)create(object1, (Continuation)object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Continuation create(Object object1, Continuation continuation) {
        return new LoadChatCoroutine(this.viewModel, this.chatId, this.userId, continuation);

    }
}
