/*
 * Effect coroutine that reruns the captured action when enabled, the message has a file id and
 * file is still null; otherwise it does nothing. It completes without suspending, and invoke goes
 * through create so every launch gets its own instance holding the same four values.
 */
package app.ui.chat;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import com.tortara.app.domain.model.DecryptedMessage;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class FileRetryCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean enabled;
    public final DecryptedMessage message;
    public final File file;
    public final Function0 action;
    public FileRetryCoroutine(boolean enabled, DecryptedMessage message, File file, Function0 action, Continuation completion) {
        super(2, completion);
        this.enabled = enabled;
        this.message = message;
        this.file = file;
        this.action = action;
    }
    @Override
    public Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // For example, once a download has produced a file, file is non-null and the action is
        // skipped; a message without a file id never triggers the action.
        if (enabled && this.message.getFileId() != null && file == null) {
            this.action.invoke();
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object object1, Object object2) {
        return ((FileRetryCoroutine)create(object1, (Continuation)object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Continuation create(Object object1, Continuation continuation) {
        return new FileRetryCoroutine(this.enabled, this.message, this.file, this.action, continuation);

    }
}
