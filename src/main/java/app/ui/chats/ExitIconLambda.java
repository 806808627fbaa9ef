/*
 * Composable content that draws the default filled exit-to-app icon, tinted with the theme's error
 * color and given no content description. GroupInfoComposables.lambda13 wraps this singleton under
 * the same key it traces with.
 */
package app.ui.chats;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ExitToAppKt;
import app.ui.compose.jvm.IconKt;
import app.ui.compose.jvm.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ExitIconLambda implements Function2 {
    public static final ExitIconLambda INSTANCE = new ExitIconLambda();

    public ExitIconLambda() {
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object obj, Object obj2) {
        // Casts the Composer and unboxes the change flags for the typed overload.
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        // Skips the group when the flags show no change and the composer permits skipping.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1664371663, i, -1, "com.tortara.app.ui.screens.chats.ComposableSingletons$GroupInfoScreenKt.lambda-13.<anonymous> (GroupInfoScreen.kt:226)");
        }
        // The content description argument is null here, unlike the chat list icons, which read a
        // string resource.
        IconKt.Icon_ww6aTOc(ExitToAppKt.getExitToApp(Icons.INSTANCE.getDefault()), null, null, MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).getError_0d7_KjU(), composer, 48, 4);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
