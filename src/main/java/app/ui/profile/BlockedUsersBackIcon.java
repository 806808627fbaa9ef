/*
 * Draws a back button: unless Compose allows the call to be skipped, it shows a GlassIconButton
 * with the auto-mirrored ArrowBack icon and the localized back label. Tapping the button runs the
 * stored onBack callback. The drawing is wrapped in trace start and end events only while a trace
 * is in progress.
 */
package app.ui.profile;

import app.ui.compose.GlassIconButtonKt;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.automirrored.filled.ArrowBackKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;

import com.tortara.app.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class BlockedUsersBackIcon implements Function2 {
    /**
     * Handed to the button as its click handler; drawing the button never calls it.
     */
    public final Function0 onBack;

    public BlockedUsersBackIcon(Function0 onBack) {
        this.onBack = onBack;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Skips only when the low two bits of the change flags equal 2 and the composer allows
        // skipping; any other pattern redraws the button, and skipToGroupEnd keeps the composer's
        // group positions aligned when it skips.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(170059988, changed, -1, "com.tortara.app.ui.screens.profile.BlockedUsersScreen.<anonymous>.<anonymous> (BlockedUsersScreen.kt:69)");
            }
            ImageVector arrowBack = ArrowBackKt.getArrowBack(Icons.AutoMirrored.Filled.INSTANCE);
            // Resolved through the composer on each drawing pass, so the label comes from the
            // current resources rather than a cached string.
            String label = StringResources_androidKt.stringResource(R.string.back, composer, 0);
            // onBack is passed through as is, so a tap calls the caller's callback directly with
            // no wrapper in between.
            GlassIconButtonKt.GlassIconButton(this.onBack, label, null, arrowBack, null, 0.0f, 0.0f, 0L, 0.0f, composer, 0, 500);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
