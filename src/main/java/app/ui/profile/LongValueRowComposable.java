/*
 * Re-runs SettingsScreenKt.settingsClickItem with the icon, title, subtitle, click handler and
 * long value captured at construction. The change flags are forced on each call and the defaults
 * mask is forwarded as stored.
 */
package app.ui.profile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LongValueRowComposable implements Function2 {
    public final ImageVector icon;
    public final String title;
    public final String subtitle;
    public final Function0 onClick;
    public final long value;
    /**
     * Flags from the first call; the invoke argument is only type-checked.
     */
    public final int changed;
    public final int defaults;

    public LongValueRowComposable(ImageVector icon, String title, String subtitle, Function0 onClick, long value, int changed, int defaults) {
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.onClick = onClick;
        this.value = value;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        // Bit 0 is ORed in so the re-run is forced rather than skipped.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        long value = this.value;
        int defaults = this.defaults;
        SettingsScreenKt.settingsClickItem(this.icon, this.title, this.subtitle, this.onClick, value, composer, updateChangedFlags, defaults);
        return Unit.INSTANCE;
    }
}
