/*
 * Draws the auto-mirrored filled Reply icon with no content description and with default size and
 * tint. It is stateless and shared through INSTANCE.
 */
package app.ui.chat;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.automirrored.filled.ReplyKt;
import app.ui.compose.jvm.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ReplyIconContent implements Function2 {
    public static final ReplyIconContent INSTANCE = new ReplyIconContent();

   public ReplyIconContent() {
   }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // When the low two bits of changed equal 2 and the composer may skip, the body is skipped
        // and the icon drawn earlier remains.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1518163069, changed, -1, "com.tortara.app.ui.screens.chat.ComposableSingletons$ChatScreenKt.lambda-27.<anonymous> (ChatScreen.kt:1258)");
            }
            // Taking the icon from Icons.AutoMirrored.Filled instead of Icons.Default makes it
            // flip horizontally in right-to-left layouts.
            IconKt.Icon_ww6aTOc(ReplyKt.getReply(Icons.AutoMirrored.Filled.INSTANCE), null, null, 0L, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
