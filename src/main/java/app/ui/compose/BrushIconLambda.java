/*
 * Holds the arguments of one CallTypeButton call and replays that call whenever it is invoked with
 * a Composer and an Integer. The constructor captures every value, and invoke passes them back
 * unchanged, together with the supplied Composer and flags derived from changedFlags.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;

public final class BrushIconLambda implements Function2 {
    public final Modifier modifier;
    public final ImageVector icon;
    public final String contentDescription;
    public final Brush brush;
    public final long tint;
    public final boolean enabled;
    public final Function0 onClick;
    public final int changedFlags;

    public BrushIconLambda(Modifier modifier, ImageVector icon,
            String contentDescription, Brush brush, long tint, boolean enabled,
            Function0 onClick, int i) {
        this.modifier = modifier;
        this.icon = icon;
        this.contentDescription = contentDescription;
        this.brush = brush;
        this.tint = tint;
        this.enabled = enabled;
        this.onClick = onClick;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ((Integer) p2).getClass();
        // The Integer argument is only cast, so a null or non-Integer throws before anything is
        // drawn, and its value is ignored. changedFlags | 1 sets the lowest bit before
        // updateChangedFlags runs; for example, a captured 4 becomes 5.
        CallTypeComponents.CallTypeButton(modifier, icon, contentDescription, brush, tint, enabled,
                onClick, (Composer) p1,
                RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
        return Unit.INSTANCE;
    }
}
