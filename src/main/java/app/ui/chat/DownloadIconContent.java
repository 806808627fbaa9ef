/*
 * Draws the default filled Download icon at 20 dp, tinted white, with a content description taken
 * from a string resource. The icon keeps no state, so the shared INSTANCE is reused.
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

public final class DownloadIconContent implements Function2 {
    public static final DownloadIconContent INSTANCE = new DownloadIconContent();

   public DownloadIconContent() {
   }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // When the low two bits of changed equal 2 and the composer may skip, the icon is not
        // drawn again and the earlier one remains.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1617214792, changed, -1, "com.tortara.app.ui.screens.chat.ComposableSingletons$ChatScreenKt.lambda-24.<anonymous> (ChatScreen.kt:1114)");
            }
            // White is a fixed color, not a theme color, so the icon keeps the same tint in light
            // and dark themes.
            IconKt.Icon_ww6aTOc(DownloadKt.getDownload(Icons.INSTANCE.getDefault()), StringResources_androidKt.stringResource(2131755149, composer, 0), SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl(20)), Color.Companion.getWhite_0d7_KjU(), composer, 3456, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
