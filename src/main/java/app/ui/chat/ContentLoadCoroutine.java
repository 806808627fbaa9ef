/*
 * Effect coroutine that copies the content of the message held in messageState into contentState;
 * it never suspends, so it runs to completion on its first resume. create copies both captured
 * states into a fresh instance bound to the given continuation, and invoke goes through create
 * before running the body.
 */
package app.ui.chat;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.tortara.app.domain.model.DecryptedMessage;

import kotlin.jvm.functions.Function2;

public final class ContentLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final State messageState;
    public final MutableState contentState;
    public ContentLoadCoroutine(State messageState, MutableState contentState, Continuation completion) {
        super(2, completion);
        this.messageState = messageState;
        this.contentState = contentState;
    }
    @Override
    public Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown before any state is read.
        ResultKt.throwOnFailure(result);
        DecryptedMessage message = (DecryptedMessage)this.messageState.getValue();
        // With no message, contentState keeps its previous value rather than being cleared.
        if (message != null) {
            String content = message.getContent();
            this.contentState.setValue(content);
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object object1, Object object2) {
        return ((ContentLoadCoroutine)create(object1, (Continuation)object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Continuation create(Object object1, Continuation continuation) {
        return new ContentLoadCoroutine(this.messageState, this.contentState, continuation);

    }
}
