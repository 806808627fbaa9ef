/*
 * Stateless composable that draws the default filled Checklist icon with no content description
 * and with default size and tint. It holds no fields, so the shared INSTANCE can be reused
 * wherever this icon is needed.
 */
package app.ui.chat;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ChecklistKt;
import app.ui.compose.jvm.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ChecklistIconContent implements Function2 {
    public static final ChecklistIconContent INSTANCE = new ChecklistIconContent();

   public ChecklistIconContent() {
   }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // When the low two bits of changed equal 2 and the composer may skip, nothing is drawn
        // again and the earlier icon stays.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(254954164, changed, -1, "com.tortara.app.ui.screens.chat.ComposableSingletons$ChatScreenKt.lambda-29.<anonymous> (ChatScreen.kt:1264)");
            }
            IconKt.Icon_ww6aTOc(ChecklistKt.getChecklist(Icons.INSTANCE.getDefault()), null, null, 0L, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
