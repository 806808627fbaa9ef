/*
 * Re-runs SettingsScreenKt.circuitNodeRow with the title, subtitle and color it was built with,
 * and sends forced change flags so the row is redrawn.
 */
package app.ui.profile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class TextRowComposable implements Function2 {
    public final String title;
    public final String subtitle;
    public final long color;
    /**
     * Original call's flags; the invoke argument is read but its value is dropped.
     */
    public final int changed;

    public TextRowComposable(String title, String subtitle, long color, int changed) {
        this.title = title;
        this.subtitle = subtitle;
        this.color = color;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Setting the lowest bit marks the re-run as forced, so the row is not skipped.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        SettingsScreenKt.circuitNodeRow(this.title, this.subtitle, this.color, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
