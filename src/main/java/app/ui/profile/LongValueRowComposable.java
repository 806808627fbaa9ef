package app.ui.profile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;

import lambdas.ComposeFunction0;
import lambdas.ComposeFunction2;

/**
 * Re-runs settingsClickItem with the icon, texts, handler and value captured at construction.
 */
public final class LongValueRowComposable implements ComposeFunction2 {
    public final ImageVector icon;
    public final String title;
    public final String subtitle;
    public final ComposeFunction0 onClick;
    public final long value;
    public final int changed;
    public final int defaults;

    public LongValueRowComposable(ImageVector icon, String title, String subtitle, ComposeFunction0 onClick, long value, int changed, int defaults) {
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
        // Bit 0 forces the callee to recompose, and updateChangedFlags adapts the captured flags
        // for this re-run.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        long value = this.value;
        int defaults = this.defaults;
        SettingsScreenKt.settingsClickItem(this.icon, this.title, this.subtitle, this.onClick, value, composer, updateChangedFlags, defaults);
        return Unit.INSTANCE;
    }
}
