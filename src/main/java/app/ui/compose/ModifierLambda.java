/*
 * Replays a composable that takes only a Modifier: WaveformVisualization when kind is 0, and
 * TorConnectingMedia otherwise. The Integer argument is type-checked by a cast before the switch,
 * so a wrong type throws whatever the kind.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.ui.chat.ChatScreenKt;
import kotlin.Unit;

public final class ModifierLambda implements Function2 {
    public final int kind;
    public final Modifier modifier;
    public final int changedFlags;

    /**
     * i is stored as changedFlags and i2 as kind.
     */
    public ModifierLambda(Modifier modifier, int i, int i2) {
        this.kind = i2;
        this.modifier = modifier;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        final int kind = this.kind;
        Composer composer = (Composer) p1;
        ((Integer) p2).getClass();
        switch (kind) {
            case 0:
                VoiceRecordingOverlayKt.WaveformVisualization(modifier, composer,
                        RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            default:
                // Only this branch passes an extra trailing 0 after the flags.
                ChatScreenKt.TorConnectingMedia(modifier, composer,
                        RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), 0);
                return Unit.INSTANCE;
        }
    }
}
