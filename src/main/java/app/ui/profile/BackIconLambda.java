/*
 * Draws the back button in the edit-profile top bar. It is a glass-styled icon button that shows
 * the auto-mirrored back arrow, uses the localized back string as its label, and calls the
 * supplied callback when pressed. EditProfileTopBarLambda creates it through
 * rememberComposableLambda and passes it in as the bar's navigation icon.
 */
package app.ui.profile;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.automirrored.filled.ArrowBackKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;

import com.tortara.app.R;
import app.ui.compose.GlassIconButtonKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class BackIconLambda implements Function2 {
    /**
     * Click callback captured at construction. Each press of the button calls it; this class never
     * calls it itself.
     */
    public final Function0 $onNavigateBack;

    public BackIconLambda(Function0 onNavigateBack) {
        this.$onNavigateBack = onNavigateBack;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // When the low two bits of the change flags equal 2, no input changed. If the composer
        // also allows skipping, the previous output is kept and nothing is emitted again.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-313816599, changed, -1, "com.tortara.app.ui.screens.profile.EditProfileScreen.<anonymous>.<anonymous> (EditProfileScreen.kt:114)");
            }
            ImageVector arrowBack = ArrowBackKt.getArrowBack(Icons.AutoMirrored.Filled.INSTANCE);
            String contentDescription = StringResources_androidKt.stringResource(R.string.back, composer, 0);
            // Only the callback, the description and the icon are supplied. Every other argument
            // is passed as null or zero.
            GlassIconButtonKt.GlassIconButton(this.$onNavigateBack, contentDescription, null, arrowBack, null, 0.0f, 0.0f, 0L, 0.0f, composer, 0, 500);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
