package app.ui.chat;

import com.tortara.app.domain.model.DecryptedMessage;

import kotlin.Unit;

import lambdas.ComposeFunction0;
import lambdas.ValueCallback;

public final class ConditionalInvokeAction implements ValueCallback {
    public final boolean $isSystemMessage;
    public final DecryptedMessage $message;
    public final ComposeFunction0 $onClick;

    public ConditionalInvokeAction(boolean isSystemMessage, DecryptedMessage message, ComposeFunction0 onClick) {
        this.$isSystemMessage = isSystemMessage;
        this.$message = message;
        this.$onClick = onClick;
    }

    /** The press offset passed in is not used. */
    @Override
    public final Object invoke(Object offset) {
        // Runs the click for system messages and for any non-null message; a null non-system
        // message does nothing.
        if (this.$isSystemMessage || this.$message != null) {
            this.$onClick.invoke();
        }
        return Unit.INSTANCE;
    }
}
