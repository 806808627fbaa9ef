/*
 * Runs the captured fetch action from an effect, only if fetching is enabled, the message carries
 * a file id and no file is known locally. The body finishes without suspending, and create
 * rebuilds the coroutine with the same captured values for each new continuation.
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

public final class FileFetchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean enabled;
    public final DecryptedMessage message;
    public final File file;
    public final Function0 action;
    public FileFetchCoroutine(boolean enabled, DecryptedMessage message, File file,Function0 action, Continuation completion) {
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
        // The checks short-circuit left to right, so getFileId is called only when enabled is
        // true; e.g. enabled false skips everything, and a non-null file means the action is not
        // run.
        if (enabled && message.getFileId() != null && file == null) {
            this.action.invoke();
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object object1, Object object2) {
        return ((FileFetchCoroutine)create(object1, (Continuation)object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Continuation create(Object object1, Continuation continuation) {
        return new FileFetchCoroutine(this.enabled, this.message, this.file, this.action, continuation);

    }
}
