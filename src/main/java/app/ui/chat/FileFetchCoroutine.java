package app.ui.chat;

import com.tortara.app.domain.model.DecryptedMessage;

import java.io.File;

import lambdas.ComposeFunction0;
import lambdas.ComposeFunction2;

public final class FileFetchCoroutine extends b4.i implements ComposeFunction2 {
    public final boolean enabled;
    public final DecryptedMessage message;
    public final File file;
    public final ComposeFunction0 action;
    public FileFetchCoroutine(boolean enabled, DecryptedMessage message, File file,ComposeFunction0 action, Z3.d_2 completion) {
        super(2, completion);
        this.enabled = enabled;
        this.message = message;
        this.file = file;
        this.action = action;
    }
    /**
     * The action fires only when enabled, a file id exists, and no file is held. In every other
     * case this step does nothing.
     */
    @Override
    public Object invokeSuspend(Object result) {
        a4.a_2 suspended = a4.a_2.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown before the guard is checked.
        a.a_2.E(result);
        if (enabled && message.getFileId() != null && file == null) {
            this.action.invoke();
        }
        return V3.z_2.a;
    }

    @Override
    public Object invoke(Object object1, Object object2) {
        return ((FileFetchCoroutine)create(object1, (Z3.d_2)object2)).invokeSuspend(V3.z_2.a);
    }

    @Override
    public Z3.d_2 create(Object object1, Z3.d_2 continuation) {
        return new FileFetchCoroutine(this.enabled, this.message, this.file, this.action, continuation);

    }
}
