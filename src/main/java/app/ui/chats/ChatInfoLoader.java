/*
 * Coroutine body that calls loadChatInfo on the captured ChatViewModel with the captured chat id,
 * then completes with Unit. create builds a fresh instance that carries the same two values and
 * the new continuation. invoke chains create and invokeSuspend, so each start runs the body once
 * on its own instance.
 */
package app.ui.chats;

import com.tortara.app.ui.viewmodel.ChatViewModel;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class ChatInfoLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final String $chatId;
    public final ChatViewModel $viewModel;

    public ChatInfoLoader(ChatViewModel chatViewModel, String str, Continuation continuation) {
        // Arity 2 matches the Function2 shape, which takes a CoroutineScope receiver plus the
        // continuation.
        super(2, continuation);
        this.$viewModel = chatViewModel;
        this.$chatId = str;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new ChatInfoLoader(this.$viewModel, this.$chatId, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((ChatInfoLoader) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed result is a failure. There is no suspension point, so the body
        // runs straight through on its first step and returns Unit.
        ResultKt.throwOnFailure(obj);
        this.$viewModel.loadChatInfo(this.$chatId);
        return Unit.INSTANCE;
    }
}
