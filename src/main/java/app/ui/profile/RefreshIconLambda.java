/*
 * Draws the default refresh icon in the primary color, with the localized refresh string as its
 * description. Its single INSTANCE is wrapped once by SettingsScreenSingletons.lambda37 under
 * -458667602, the key its trace event also uses.
 */
package app.ui.profile;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.RefreshKt;
import app.ui.compose.jvm.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.StringResources_androidKt;

import com.tortara.app.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui.compose.jvm.AppColors;

public final class RefreshIconLambda implements Function2 {
    public static final RefreshIconLambda INSTANCE = new RefreshIconLambda();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // When nothing changed and skipping is allowed, the icon from the previous composition
        // stays. No captured values exist that could make a new pass differ.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-458667602, changed, -1, "com.tortara.app.ui.screens.profile.ComposableSingletons$SettingsScreenKt.lambda-37.<anonymous> (SettingsScreen.kt:1001)");
            }
            IconKt.Icon_ww6aTOc(RefreshKt.getRefresh(Icons.INSTANCE.getDefault()), StringResources_androidKt.stringResource(R.string.refresh, composer, 0), null, AppColors.primary, composer, 0, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
