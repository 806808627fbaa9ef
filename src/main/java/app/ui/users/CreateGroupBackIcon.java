/*
 * Renders the back button of the create-group bar: a GlassIconButton showing the auto-mirrored
 * arrow, with a label from a string resource, that calls the captured onBackClick when pressed.
 * CreateGroupTopAppBar builds a new instance on each composition and hands it to
 * rememberComposableLambda. It uses the same key this class passes to traceEventStart.
 */
package app.ui.users;

import app.ui.compose.GlassIconButtonKt;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.automirrored.filled.ArrowBackKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CreateGroupBackIcon implements Function2 {
    public final Function0 onBackClick;

    public CreateGroupBackIcon(Function0 onBackClick) {
        this.onBackClick = onBackClick;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer c = (Composer) composer;
        int n = ((Number) changed).intValue();
        // Skips only when the low two bits of n are 2 and the composer is skipping. Otherwise the
        // button is emitted again, so a new onBackClick reaches it.
        if ((n & 3) != 2 || !c.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2105700143, n, -1, "com.tortara.app.ui.screens.users.CreateGroupScreen.<anonymous>.<anonymous> (CreateGroupScreen.kt:52)");
            }
            ImageVector arrowBack = ArrowBackKt.getArrowBack(Icons.AutoMirrored.Filled.INSTANCE);
            String label = StringResources_androidKt.stringResource(2131755134, c, 0);
            GlassIconButtonKt.GlassIconButton(this.onBackClick, label, null, arrowBack, null, 0.0f, 0.0f, 0L, 0.0f, c, 0, 500);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Even when skipped, the composer must be moved past this group so later slots stay
            // aligned.
            c.skipToGroupEnd();
        } return Unit.INSTANCE;
    } }
