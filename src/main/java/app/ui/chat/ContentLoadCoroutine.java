package app.ui.chat;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.tortara.app.domain.model.DecryptedMessage;

import lambdas.ComposeFunction2;

/**
 * Single-step coroutine body that copies the current message's content into the content state.
 */
public final class ContentLoadCoroutine extends b4.i implements ComposeFunction2 {
    public final State messageState;
    public final MutableState contentState;
    public ContentLoadCoroutine(State messageState, MutableState contentState, Z3.d_2 completion) {
        super(2, completion);
        this.messageState = messageState;
        this.contentState = contentState;
    }
    @Override
    public Object invokeSuspend(Object result) {
        a4.a_2 suspended = a4.a_2.COROUTINE_SUSPENDED;
        // Rethrows if the continuation resumed with a failure, before any state is touched.
        a.a_2.E(result);
        DecryptedMessage message = (DecryptedMessage)this.messageState.getValue();
        // When there is no message, the content state keeps its previous value.
        if (message != null) {
            String content = message.getContent();
            this.contentState.setValue(content);
        }
        return V3.z_2.a;
    }

    @Override
    public Object invoke(Object object1, Object object2) {
        // Each invocation builds a fresh instance, so concurrent launches do not share
        // continuation state.
        return ((ContentLoadCoroutine)create(object1, (Z3.d_2)object2)).invokeSuspend(V3.z_2.a);
    }

    @Override
    public Z3.d_2 create(Object object1, Z3.d_2 continuation) {
        return new ContentLoadCoroutine(this.messageState, this.contentState, continuation);

    }
}
