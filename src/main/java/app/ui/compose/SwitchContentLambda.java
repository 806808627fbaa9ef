/*
 * Captures the arguments of an audioWaveform call and re-runs it with whichever Composer it
 * receives. The lowest changed-flag bit is set before the call.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

public final class SwitchContentLambda implements Function2 {
    public final boolean enabled;
    public final float weight;
    public final long containerColor;
    public final long contentColor;
    public final Modifier modifier;
    public final int changedFlags;

    public SwitchContentLambda(boolean enabled, float weight, long containerColor,
            long contentColor, Modifier modifier, int i) {
        this.enabled = enabled;
        this.weight = weight;
        this.containerColor = containerColor;
        this.contentColor = contentColor;
        this.modifier = modifier;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ((Integer) p2).getClass();
        // The Integer argument is only cast to check its type, so a null or other type throws
        // before audioWaveform runs. The five stored values go through in constructor order.
        VoiceMessageBubbleKt.audioWaveform(enabled, weight, containerColor, contentColor,
                modifier, (Composer) p1,
                RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
        return Unit.INSTANCE;
    }
}
