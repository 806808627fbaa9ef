/*
 * Draws the switch of a settings row. The toggle shows the captured checked and enabled values and
 * forwards each user toggle to onCheckedChange. Its colors come from SwitchDefaults: white first,
 * the primary color in the next two slots, three fixed colors after those, and every remaining
 * color slot at 0L.
 */
package app.ui.profile;

import androidx.compose.material3.SwitchColors;
import app.ui.compose.jvm.SwitchDefaults;
import androidx.compose.material3.SwitchKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import app.ui.compose.jvm.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.ui.compose.jvm.AppColors;

public final class SettingsSwitchItemLambda implements Function2 {
    public final boolean $checked;
    public final Function1 $onCheckedChange;
    public final boolean $enabled;

    /**
     * The parameter order here, checked then enabled then callback, differs from the field order.
     * Because both booleans share a type, swapping them at a call site would compile and show the
     * wrong state.
     */
    public SettingsSwitchItemLambda(boolean checked, boolean enabled, Function1 onCheckedChange) {
        this.$checked = checked;
        this.$onCheckedChange = onCheckedChange;
        this.$enabled = enabled;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1995851777, changed, -1, "com.tortara.app.ui.screens.profile.SettingsSwitchItem.<anonymous> (SettingsScreen.kt:862)");
            }
            SwitchColors colors = SwitchDefaults.INSTANCE.colors_V1nXRL4(Color.Companion.getWhite_0d7_KjU(), AppColors.primary, AppColors.primary, 0L, ColorKt.Color(4291218131L), ColorKt.Color(4281678405L), ColorKt.Color(4284375661L), 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, composer, 1794054, SwitchDefaults.$stable << 18, 65416);
            boolean checked = this.$checked;
            Function1 onCheckedChange = this.$onCheckedChange;
            boolean enabled = this.$enabled;
            // The switch holds no state of its own: it displays $checked and reports changes
            // through the callback. The toggle only moves once the caller composes this lambda
            // again with the new checked value.
            SwitchKt.Switch(checked, onCheckedChange, null, null, enabled, colors, null, composer, 0, 76);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
