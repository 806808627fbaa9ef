/*
 * Captures the arguments of a MessageInput call (text, a press handler, per-action callbacks, an
 * enabled flag and two message values) so the composition runtime can run MessageInput again with
 * them. invoke unboxes the composer, forces a redraw through the stored changed flags, and passes
 * the stored defaults mask along.
 */
package app.ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.tortara.app.domain.model.DecryptedMessage;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

public final class MessageComposableLambda implements Function2 {
    public final String $text;
    /**
     * The only one-argument callback here; the others are no-argument actions.
     */
    public final Function1 $onPress;
    public final Function0 $onCopy;
    public final Function0 $onReply;
    public final Function0 $onForward;
    public final Function0 $onDelete;
    public final Function0 $onEdit;
    public final Function0 $onRetry;
    public final Function0 $onSelect;
    public final boolean $isEnabled;
    public final DecryptedMessage $replyTarget;
    public final DecryptedMessage $quotedMessage;
    public final Function0 $onQuoteClick;
    public final int $$changed;
    public final int $$default;

    public MessageComposableLambda(String text, Function1 onPress, Function0 onCopy, Function0 onReply, Function0 onForward, Function0 onDelete, Function0 onEdit, Function0 onRetry, Function0 onSelect, boolean isEnabled, DecryptedMessage replyTarget, DecryptedMessage quotedMessage, Function0 onQuoteClick, int changed, int defaults) {
        this.$text = text;
        this.$onPress = onPress;
        this.$onCopy = onCopy;
        this.$onReply = onReply;
        this.$onForward = onForward;
        this.$onDelete = onDelete;
        this.$onEdit = onEdit;
        this.$onRetry = onRetry;
        this.$onSelect = onSelect;
        this.$isEnabled = isEnabled;
        this.$replyTarget = replyTarget;
        this.$quotedMessage = quotedMessage;
        this.$onQuoteClick = onQuoteClick;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // Bit 0 is set on the changed flags so the re-run is not skipped; stored flags of 8 become
        // 9 before they go into updateChangedFlags.
        int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        // The defaults mask is passed on as it was given, so default arguments keep resolving the
        // way they did on the first call.
        int updatedDefault = this.$$default;
        // The argument order follows MessageInput: replyTarget comes before quotedMessage, and
        // both have the same type, so swapping them would still compile.
        ChatScreenKt.MessageInput(this.$text, this.$onPress, this.$onCopy, this.$onReply, this.$onForward, this.$onDelete, this.$onEdit, this.$onRetry, this.$onSelect, this.$isEnabled, this.$replyTarget, this.$quotedMessage, this.$onQuoteClick, composer, updatedChanged, updatedDefault);
    }
}
