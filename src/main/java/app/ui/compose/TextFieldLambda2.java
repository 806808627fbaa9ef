/*
 * Holds the arguments of one Avatar call and re-issues it with a supplied Composer. The defaults
 * mask is forwarded as is, and the changed flags are forwarded with their lowest bit set.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

public final class TextFieldLambda2 implements Function2 {
    public final String title;
    public final String subtitle;
    public final Modifier modifier;
    public final float spacing;
    public final boolean enabled;
    public final boolean selected;
    public final int changedFlags;
    public final int defaults;

    /**
     * i becomes changedFlags and i2 becomes defaults. Both are plain ints, so the compiler cannot
     * catch a swap.
     */
    public TextFieldLambda2(String title, String subtitle, Modifier modifier,
            float spacing, boolean enabled, boolean selected, int i, int i2) {
        this.title = title;
        this.subtitle = subtitle;
        this.modifier = modifier;
        this.spacing = spacing;
        this.enabled = enabled;
        this.selected = selected;
        this.changedFlags = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ((Integer) p2).getClass();
        // title, subtitle, modifier, spacing and both booleans are passed in the order they were
        // stored, so Avatar receives them unchanged.
        AvatarKt.Avatar(title, subtitle, modifier,
                spacing, enabled, selected,
                (Composer) p1,
                RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1),
                defaults);
        return Unit.INSTANCE;
    }
}
