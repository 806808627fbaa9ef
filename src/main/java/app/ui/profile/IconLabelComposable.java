/*
 * Re-runs ProfileScreens.SettingsItem with a saved set of arguments. Each time Compose calls it
 * with a composer, it forwards the stored icon, title, description, tint, background color,
 * enabled flag and click handler unchanged.
 */
package app.ui.profile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IconLabelComposable implements Function2 {
    public final ImageVector icon;
    public final String title;
    public final String description;
    public final long tint;
    public final long background;
    public final boolean enabled;
    public final Function0 onClick;
    /**
     * Change flags from the original call; the argument passed to invoke is not used in their
     * place.
     */
    public final int changed;
    /**
     * Default-parameter mask from the original call, forwarded unchanged.
     */
    public final int defaults;

    public IconLabelComposable(ImageVector icon, String title, String description, long tint, long background, boolean enabled, Function0 onClick, int changed, int defaults) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.tint = tint;
        this.background = background;
        this.enabled = enabled;
        this.onClick = onClick;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        // Setting the lowest bit before passing the flags through updateChangedFlags makes Compose
        // treat the re-run as forced, so the item is redrawn rather than skipped.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        Function0 onClick = this.onClick;
        int defaults = this.defaults;
        ProfileScreens.SettingsItem(this.icon, this.title, this.description, this.tint, this.background, this.enabled, onClick, composer, updateChangedFlags, defaults);
        return Unit.INSTANCE;
    }
}
