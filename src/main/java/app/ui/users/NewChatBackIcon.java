/*
 * Renders the back button of the new-chat bar: a GlassIconButton with the auto-mirrored arrow and
 * a label from a string resource, which calls the captured onBackClick on press. NewChatTopBar
 * creates a new instance on each composition and remembers it under the key that also appears in
 * traceEventStart here.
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

public final class NewChatBackIcon implements Function2 {
    public final Function0 onBackClick;

    public NewChatBackIcon(Function0 onBackClick) {
        this.onBackClick = onBackClick;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer c = (Composer) composer;
        int n = ((Number) changed).intValue();
        // The body runs unless the low bits equal 2 and the composer is skipping. For example, n =
        // 1 gives 1 & 3 = 1, so the button is drawn.
        if ((n & 3) != 2 || !c.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-800491517, n, -1, "com.tortara.app.ui.screens.users.NewChatScreen.<anonymous>.<anonymous> (NewChatScreen.kt:126)");
            }
            ImageVector arrowBack = ArrowBackKt.getArrowBack(Icons.AutoMirrored.Filled.INSTANCE);
            String label = StringResources_androidKt.stringResource(2131755134, c, 0);
            GlassIconButtonKt.GlassIconButton(this.onBackClick, label, null, arrowBack, null, 0.0f, 0.0f, 0L, 0.0f, c, 0, 500);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skipping still has to move the composer to the group end so later slots line up.
            c.skipToGroupEnd();
        } return Unit.INSTANCE;
    } }
