/*
 * Effect coroutine that triggers a file download: when enabled, the message has a file id and no
 * local file is known, it runs the captured action once per launch. It never suspends, and create
 * copies all four captured values into a new instance for each continuation.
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

public final class FileDownloadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean enabled;
    public final DecryptedMessage message;
    public final File file;
    public final Function0 action;
    public FileDownloadCoroutine(boolean enabled, DecryptedMessage message, File file,Function0 action, Continuation completion) {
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
        // All three checks must pass; e.g. enabled with fileId set and file null runs the action,
        // while a present file or a missing id does nothing. A null message throws
        // NullPointerException.
        if (this.enabled && this.message.getFileId() != null && this.file == null) {
            this.action.invoke();
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object object1, Object object2) {
        return ((FileDownloadCoroutine)create(object1, (Continuation)object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Continuation create(Object object1, Continuation continuation) {
        return new FileDownloadCoroutine(this.enabled, this.message, this.file, this.action, continuation);

    }
}
