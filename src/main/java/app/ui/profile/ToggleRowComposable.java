package app.ui.profile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;

import lambdas.ComposeFunction2;
import lambdas.ValueCallback;

/**
 * Re-runs settingsSwitchItem with the arguments captured at construction when its scope restarts.
 */
public final class ToggleRowComposable implements ComposeFunction2 {
    public final ImageVector icon;
    public final String title;
    public final String subtitle;
    public final boolean checked;
    public final ValueCallback onCheckedChange;
    public final boolean enabled;
    public final int changed;
    public final int defaults;

    public ToggleRowComposable(ImageVector icon, String title, String subtitle, boolean checked, ValueCallback onCheckedChange, boolean enabled, int changed, int defaults) {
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
        // changedArg is only cast to Integer, and a non-Integer value throws ClassCastException.
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        // Bit 0 forces recomposition. The captured flags, not the incoming argument, describe
        // these parameters.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        boolean enabled = this.enabled;
        int defaults = this.defaults;
        SettingsScreenKt.settingsSwitchItem(this.icon, this.title, this.subtitle, this.checked, this.onCheckedChange, enabled, composer, updateChangedFlags, defaults);
        return Unit.INSTANCE;
    }
}
