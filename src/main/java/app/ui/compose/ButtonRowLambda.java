/*
 * Replays one of two composables with the same four captured arguments. kind selects
 * VoiceRecordingOverlay when it is 0 and HomeHeader for any other value. Both branches pass the
 * supplied Composer and the stored flags with their lowest bit set.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.ui.home.HomeScreenKt;
import kotlin.Unit;

public final class ButtonRowLambda implements Function2 {
    /**
     * Set from the constructor's last argument. Only 0 is matched exactly, so 1, -1 or any other
     * value all reach HomeHeader.
     */
    public final int kind;
    public final boolean visible;
    public final Function0 onDismiss;
    public final Function0 onConfirm;
    public final Modifier modifier;
    public final int changedFlags;

    /**
     * Parameter order differs from field order: i becomes changedFlags and i2 becomes kind.
     * Swapping them would change which composable runs.
     */
    public ButtonRowLambda(boolean visible, Function0 onDismiss,
            Function0 onConfirm, Modifier modifier, int i, int i2) {
        this.kind = i2;
        this.visible = visible;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.modifier = modifier;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0:
                ((Integer) p2).getClass();
                VoiceRecordingOverlayKt.VoiceRecordingOverlay(visible, onDismiss, onConfirm, modifier,
                        (Composer) p1,
                        RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), 0);
                return Unit.INSTANCE;
            default:
                ((Integer) p2).getClass();
                HomeScreenKt.HomeHeader(visible, onDismiss, onConfirm, modifier, (Composer) p1,
                        RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
