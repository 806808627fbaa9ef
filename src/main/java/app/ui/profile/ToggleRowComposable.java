/*
 * Re-runs SettingsScreenKt.settingsSwitchItem with the icon, title, subtitle, checked state,
 * change callback and enabled flag captured at construction. The change flags are forced, and the
 * defaults mask is forwarded as stored.
 */
package app.ui.profile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

public final class ToggleRowComposable implements Function2 {
    public final ImageVector icon;
    public final String title;
    public final String subtitle;
    /**
     * Captured at construction, so a re-run shows this value and not newer state.
     */
    public final boolean checked;
    /**
     * Forwarded unchanged; in this package, SettingsToggleAction is one class that fits this slot.
     */
    public final Function1 onCheckedChange;
    public final boolean enabled;
    public final int changed;
    public final int defaults;

    public ToggleRowComposable(ImageVector icon, String title, String subtitle, boolean checked, Function1 onCheckedChange, boolean enabled, int changed, int defaults) {
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.checked = checked;
        this.onCheckedChange = onCheckedChange;
        this.enabled = enabled;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        // The lowest bit is ORed in so that Compose redraws the switch instead of skipping it.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        boolean enabled = this.enabled;
        int defaults = this.defaults;
        SettingsScreenKt.settingsSwitchItem(this.icon, this.title, this.subtitle, this.checked, this.onCheckedChange, enabled, composer, updateChangedFlags, defaults);
        return Unit.INSTANCE;
    }
}
