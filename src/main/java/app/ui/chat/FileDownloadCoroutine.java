package app.ui.chat;

import com.tortara.app.domain.model.DecryptedMessage;

import java.io.File;

import lambdas.ComposeFunction0;
import lambdas.ComposeFunction2;

public final class FileDownloadCoroutine extends b4.i implements ComposeFunction2 {
    public final boolean enabled;
    public final DecryptedMessage message;
    public final File file;
    public final ComposeFunction0 action;
    public FileDownloadCoroutine(boolean enabled, DecryptedMessage message, File file,ComposeFunction0 action, Z3.d_2 completion) {
        super(2, completion);
        this.enabled = enabled;
        this.message = message;
        this.file = file;
        this.action = action;
    }
    /**
     * Triggers the action only when enabled, the message refers to a file id, and there is no
     * local file yet. This avoids fetching again.
     */
    @Override
    public Object invokeSuspend(Object result) {
        a4.a_2 suspended = a4.a_2.COROUTINE_SUSPENDED;
        // A failure from resuming is rethrown before the check runs.
        a.a_2.E(result);
        if (this.enabled && this.message.getFileId() != null && this.file == null) {
            this.action.invoke();
        }
        return V3.z_2.a;
    }

    @Override
    public Object invoke(Object object1, Object object2) {
        return ((FileDownloadCoroutine)create(object1, (Z3.d_2)object2)).invokeSuspend(V3.z_2.a);
    }

    @Override
    public Z3.d_2 create(Object object1, Z3.d_2 continuation) {
        return new FileDownloadCoroutine(this.enabled, this.message, this.file, this.action, continuation);

    }
}
