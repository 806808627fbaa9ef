/*
 * Draws the default filled Flag icon tinted with the theme's error color and with no content
 * description. It holds no state, so the shared INSTANCE serves every use.
 */
package app.ui.chat;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.FlagKt;
import app.ui.compose.jvm.IconKt;
import app.ui.compose.jvm.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FlagIconContent implements Function2 {
    public static final FlagIconContent INSTANCE = new FlagIconContent();

   public FlagIconContent() {
   }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Skips redrawing when the low two bits of changed equal 2 and the composer allows it.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(461752657, changed, -1, "com.tortara.app.ui.screens.chat.ComposableSingletons$ChatScreenKt.lambda-37.<anonymous> (ChatScreen.kt:1291)");
            }
            // The error color is read from the color scheme during composition, so the tint tracks
            // the active theme.
            IconKt.Icon_ww6aTOc(FlagKt.getFlag(Icons.INSTANCE.getDefault()), null, null, MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).getError_0d7_KjU(), composer, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
