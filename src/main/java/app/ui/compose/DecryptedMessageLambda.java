package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.audio.PlayerState;
import com.tortara.app.domain.model.DecryptedMessage;
import kotlin.Unit;
import lambdas.ComposeFunction0;
import lambdas.ComposeFunction2;
import lambdas.ValueCallback;

/**
 * Restart lambda for voiceMessageBubble; all six arguments are kept so the bubble can recompose on
 * its own.
 */
public final class DecryptedMessageLambda implements ComposeFunction2 {
    public final DecryptedMessage message;
    public final boolean isOwn;
    public final PlayerState sender;
    public final boolean showSender;
    public final ComposeFunction0 onReply;
    public final ValueCallback onMediaClick;
    public final int changedFlags;

    public DecryptedMessageLambda(DecryptedMessage message, boolean isOwn,
            PlayerState sender, boolean showSender, ComposeFunction0 onReply,
            ValueCallback onMediaClick, int i) {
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
        // Passing changedFlags | 1 forces this restart to run rather than be skipped as unchanged.
        VoiceMessageBubbleKt.voiceMessageBubble(message, isOwn, sender, showSender, onReply,
                onMediaClick, (Composer) p1,
                RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
        return Unit.INSTANCE;
    }
}
