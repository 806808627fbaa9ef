/*
 * Restart block for CallChoiceButton that keeps the icon, label, brush, click callback, modifier
 * and enabled flag, and redraws the button with them when the composer reruns its scope.
 */
package app.ui.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IconBrushLambda implements Function2 {
    public final ImageVector icon;
    public final String label;
    public final Brush brush;
    public final Function0 onClick;
    public final Modifier modifier;
    public final boolean enabled;
    public final int changedFlags;
    /**
     * This value is passed through unchanged as the last argument, whereas changedFlags is
     * rewritten before each call.
     */
    public final int flags;

    public IconBrushLambda(ImageVector imageVector, String str, Brush brush, Function0 composeFunction0, Modifier modifier, boolean z, int i, int i2) {
        this.icon = imageVector;
        this.label = str;
        this.brush = brush;
        this.onClick = composeFunction0;
        this.modifier = modifier;
        this.enabled = z;
        this.changedFlags = i;
        this.flags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer $composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Only changedFlags gets bit 0 set, which marks the rerun as forced; for example,
        // changedFlags 6 becomes 7 before updateChangedFlags.
        HomeScreenKt.CallChoiceButton(this.icon, this.label, this.brush, this.onClick, this.modifier, this.enabled, $composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.flags);
        return Unit.INSTANCE;
    }
}
