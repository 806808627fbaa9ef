/*
 * Renders the back button of the user-list bar: a GlassIconButton showing the auto-mirrored arrow,
 * with a label from a string resource, that calls the captured onBackClick when pressed.
 * UserListTopBar creates a new instance on each composition and remembers it under the key this
 * class passes to traceEventStart.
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

public final class UserListBackIcon implements Function2 {
    public final Function0 onBackClick;

    public UserListBackIcon(Function0 onBackClick) {
        this.onBackClick = onBackClick;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer c = (Composer) composer;
        int n = ((Number) changed).intValue();
        // Skipping happens only when n & 3 equals 2 and the composer is skipping; for example, n =
        // 0 always draws the button.
        if ((n & 3) != 2 || !c.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1962417897, n, -1, "com.tortara.app.ui.screens.users.UserListScreen.<anonymous>.<anonymous> (UserListScreen.kt:68)");
            }
            ImageVector arrowBack = ArrowBackKt.getArrowBack(Icons.AutoMirrored.Filled.INSTANCE);
            String label = StringResources_androidKt.stringResource(2131755134, c, 0);
            GlassIconButtonKt.GlassIconButton(this.onBackClick, label, null, arrowBack, null, 0.0f, 0.0f, 0L, 0.0f, c, 0, 500);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // When skipped, the composer still moves past this group so the slots that follow stay
            // in step.
            c.skipToGroupEnd();
        } return Unit.INSTANCE;
    } }
