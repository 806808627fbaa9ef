/*
 * Draws the same 20 dp white Download icon as DownloadIconContent, with the same string resource
 * as its content description; only the trace event key differs. It is stateless and shared through
 * INSTANCE.
 */
package app.ui.chat;

import app.ui.compose.jvm.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DownloadKt;
import app.ui.compose.jvm.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import app.ui.compose.jvm.Color;
import androidx.compose.ui.res.StringResources_androidKt;
import app.ui.compose.jvm.Dp;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DownloadIconSecondaryContent implements Function2 {
    public static final DownloadIconSecondaryContent INSTANCE = new DownloadIconSecondaryContent();

   public DownloadIconSecondaryContent() {
   }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Skipped when the low two bits of changed equal 2 and the composer permits skipping, so
        // the icon drawn earlier stays.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1832914174, changed, -1, "com.tortara.app.ui.screens.chat.ComposableSingletons$ChatScreenKt.lambda-25.<anonymous> (ChatScreen.kt:1188)");
            }
            // Changing the size, tint or description here does not affect DownloadIconContent;
            // keep both in step wherever the two icons must look alike.
            IconKt.Icon_ww6aTOc(DownloadKt.getDownload(Icons.INSTANCE.getDefault()), StringResources_androidKt.stringResource(2131755149, composer, 0), SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl(20)), Color.Companion.getWhite_0d7_KjU(), composer, 3456, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
