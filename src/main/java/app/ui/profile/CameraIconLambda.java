/*
 * Draws the default camera icon in the app's primary color, with the localized change-avatar
 * string as its content description. One shared INSTANCE is enough because the class captures
 * nothing. EditProfileSingletons.lambda3 wraps it under -814675631, the same key its trace event
 * reports.
 */
package app.ui.profile;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CameraAltKt;
import app.ui.compose.jvm.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.StringResources_androidKt;

import com.tortara.app.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui.compose.jvm.AppColors;

public final class CameraIconLambda implements Function2 {
    public static final CameraIconLambda INSTANCE = new CameraIconLambda();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // With nothing captured, a skipped pass would produce exactly the same icon, so skipping
        // loses nothing.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-814675631, changed, -1, "com.tortara.app.ui.screens.profile.ComposableSingletons$EditProfileScreenKt.lambda-3.<anonymous> (EditProfileScreen.kt:180)");
            }
            // Because a content description is passed, accessibility services announce this icon,
            // unlike the key icon in TorSettingsItemLambda.
            IconKt.Icon_ww6aTOc(CameraAltKt.getCameraAlt(Icons.INSTANCE.getDefault()), StringResources_androidKt.stringResource(R.string.change_avatar, composer, 0), null, AppColors.primary, composer, 0, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
