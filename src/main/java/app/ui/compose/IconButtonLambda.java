/*
 * Captures all the arguments of a GlassIconButton call, including both an ImageVector and a
 * Painter, and re-issues the call with a supplied Composer. The defaults mask is forwarded
 * untouched, while the changed flags get their lowest bit set and then pass through
 * updateChangedFlags.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;

public final class IconButtonLambda implements Function2 {
    public final Function0 onClick;
    public final String contentDescription;
    public final Modifier modifier;
    public final ImageVector icon;
    public final Painter painter;
    public final float width;
    public final float height;
    public final long tint;
    public final float alpha;
    public final int changedFlags;
    /**
     * Forwarded exactly as given as GlassIconButton's last argument. Unlike changedFlags, it is
     * never modified here.
     */
    public final int defaults;

    /**
     * The last two parameters map in order: i goes to changedFlags and i2 goes to defaults.
     * Callers must keep that order.
     */
    public IconButtonLambda(Function0 onClick, String contentDescription, Modifier modifier,
            ImageVector icon, Painter painter, float width, float height, long tint,
            float alpha, int i, int i2) {
        this.onClick = onClick;
        this.contentDescription = contentDescription;
        this.modifier = modifier;
        this.icon = icon;
        this.painter = painter;
        this.width = width;
        this.height = height;
        this.tint = tint;
        this.alpha = alpha;
        this.changedFlags = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ((Integer) p2).getClass();
        // icon and painter are both passed as stored, even if one of them is null. This class does
        // not choose between them.
        GlassIconButtonKt.GlassIconButton(onClick, contentDescription, modifier, icon, painter,
                width, height, tint,
                alpha,
                (Composer) p1,
                RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1),
                defaults);
        return Unit.INSTANCE;
    }
}
