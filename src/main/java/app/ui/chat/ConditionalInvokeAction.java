/*
 * Wraps a click callback so that a press runs it only when the message is a system message or a
 * non-null message is present.
 */
package app.ui.chat;

import com.tortara.app.domain.model.DecryptedMessage;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ConditionalInvokeAction implements Function1 {
    public final boolean $isSystemMessage;
    public final DecryptedMessage $message;
    public final Function0 $onClick;

    public ConditionalInvokeAction(boolean isSystemMessage, DecryptedMessage message, Function0 onClick) {
        this.$isSystemMessage = isSystemMessage;
        this.$message = message;
        this.$onClick = onClick;
    }

    /** The press offset passed in is not used. */
    @Override
    public final Object invoke(Object offset) {
        // Either condition is enough: a system message with a null message still fires, and only a
        // non-system press with no message does nothing.
        if (this.$isSystemMessage || this.$message != null) {
            this.$onClick.invoke();
        }
        return Unit.INSTANCE;
    }
}
