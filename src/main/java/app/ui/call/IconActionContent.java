/*
 * Stores the arguments of one CallButton call and redraws that button with them when invoked with
 * a Composer, so the button can be recomposed on its own.
 */
package app.ui.call;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IconActionContent implements Function2 {
    public final ImageVector icon;
    public final String label;
    /**
     * Colour as a packed long value, handed to CallButton as is.
     */
    public final long color;
    public final float size;
    public final Function0 onClick;
    public final int changedFlags;
    /**
     * Passed through unchanged, while changedFlags gets its lowest bit set and goes through
     * updateChangedFlags before the call.
     */
    public final int defaultFlags;

    public IconActionContent(ImageVector imageVector, String str, long color, float size, Function0 onClick, int changedFlags, int defaultFlags) {
        this.icon = imageVector;
        this.label = str;
        this.color = color;
        this.size = size;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        CallScreenKt.CallButton(this.icon, this.label, this.color, this.size, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
        return Unit.INSTANCE;
    }
}
