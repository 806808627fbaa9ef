/*
 * Stores every argument of an AuthField call so Compose can replay that call when it restarts the
 * scope. invoke ignores the boxed int it receives and builds the flags again from the stored mask.
 * The stored values are passed back in constructor order, so that order must match AuthField's
 * parameters.
 */
package app.ui.auth;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.jvm.functions.Function2;

// Restart lambda that re-invokes AuthField with the captured arguments on recomposition.
public final class LoginScreenRecomposer implements Function2 {
    public final String title;
    public final i4.c_2 subtitle;
    public final String icon;
    public final ImageVector modifier;
    public final boolean flags;
    public final int style;
    public final int enabled;
    public final i4.a_2 onClick;
    public final Modifier changed;
    /**
     * Change mask of the first call, reused on each replay.
     */
    public final int defaultFlags;
    /**
     * Passed through unchanged as the last argument, after the rebuilt flags.
     */
    public final int onLabel;

    public LoginScreenRecomposer(final String title, final i4.c_2 subtitle, final String icon,
                           final ImageVector modifier, final boolean flags, final int style, final int enabled,
                           final i4.a_2 onClick, final Modifier changed,
                           final int defaultFlags, final int onLabel) {
        super();
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.modifier = modifier;
        this.flags = flags;
        this.style = style;
        this.enabled = enabled;
        this.onClick = onClick;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
        this.onLabel = onLabel;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final Composer composer = (Composer)o;
        ((Number)o2).intValue() ;
        // Setting bit 0x1 forces recomposition: a stored mask of 0x30 becomes 0x31 before
        // updateChangedFlags.
        AuthComponentsKt.AuthField(this.title, this.subtitle, this.icon, this.modifier, this.flags, this.style, this.enabled, this.onClick, this.changed, composer, RecomposeScopeImplKt.updateChangedFlags(this.defaultFlags | 0x1), this.onLabel);
        return kotlin.Unit.INSTANCE;
    }
}
