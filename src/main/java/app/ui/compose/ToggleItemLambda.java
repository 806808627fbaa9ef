/*
 * Captures the arguments of a playPauseButton call and re-runs it with the Composer it is given.
 * checked, enabled, color and onClick stay as they were at construction.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

public final class ToggleItemLambda implements Function2 {
    public final boolean checked;
    public final boolean enabled;
    public final long color;
    public final Function0 onClick;
    public final int changedFlags;

    public ToggleItemLambda(boolean checked, boolean enabled, long color,
            Function0 onClick, int i) {
        this.checked = checked;
        this.enabled = enabled;
        this.color = color;
        this.onClick = onClick;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ((Integer) p2).intValue();
        // Reading the Integer with intValue throws on null or a non-Integer, and its value is
        // dropped. changedFlags gains its lowest bit before updateChangedFlags; for example, 2
        // becomes 3.
        VoiceMessageBubbleKt.playPauseButton(checked, enabled, color, onClick,
                (Composer) p1,
                RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
        return Unit.INSTANCE;
    }
}
