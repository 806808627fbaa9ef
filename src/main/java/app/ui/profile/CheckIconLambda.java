/*
 * Draws the default check-mark icon in the primary color, labelled with the localized save string.
 * Its single INSTANCE is wrapped by EditProfileSingletons.lambda2 under -48184847, which matches
 * the key used in its trace event below.
 */
package app.ui.profile;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CheckKt;
import app.ui.compose.jvm.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.StringResources_androidKt;

import com.tortara.app.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui.compose.jvm.AppColors;

public final class CheckIconLambda implements Function2 {
    public static final CheckIconLambda INSTANCE = new CheckIconLambda();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Skips emitting the icon again when the low two flag bits are 2 and the composer permits
        // skipping. Since nothing is captured, the output would be the same anyway.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-48184847, changed, -1, "com.tortara.app.ui.screens.profile.ComposableSingletons$EditProfileScreenKt.lambda-2.<anonymous> (EditProfileScreen.kt:133)");
            }
            IconKt.Icon_ww6aTOc(CheckKt.getCheck(Icons.INSTANCE.getDefault()), StringResources_androidKt.stringResource(R.string.save, composer, 0), null, AppColors.primary, composer, 0, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
