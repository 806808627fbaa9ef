/*
 * Captures the arguments of a voiceMessageBubble call for one message and re-issues that call each
 * time it is invoked with a Composer. The Integer argument is read with intValue, which throws on
 * null or a non-Integer, but the number itself is not used.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.audio.PlayerState;
import com.tortara.app.domain.model.DecryptedMessage;
import kotlin.Unit;

public final class DecryptedMessageLambda implements Function2 {
    public final DecryptedMessage message;
    public final boolean isOwn;
    public final PlayerState sender;
    public final boolean showSender;
    public final Function0 onReply;
    public final Function1 onMediaClick;
    public final int changedFlags;

    public DecryptedMessageLambda(DecryptedMessage message, boolean isOwn,
            PlayerState sender, boolean showSender, Function0 onReply,
            Function1 onMediaClick, int i) {
        this.message = message;
        this.isOwn = isOwn;
        this.sender = sender;
        this.showSender = showSender;
        this.onReply = onReply;
        this.onMediaClick = onMediaClick;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ((Integer) p2).intValue();
        // changedFlags | 1 forces the lowest bit on before updateChangedFlags; for example, 6
        // becomes 7. onReply and onMediaClick are forwarded as the same instances captured at
        // construction.
        VoiceMessageBubbleKt.voiceMessageBubble(message, isOwn, sender, showSender, onReply,
                onMediaClick, (Composer) p1,
                RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
        return Unit.INSTANCE;
    }
}
