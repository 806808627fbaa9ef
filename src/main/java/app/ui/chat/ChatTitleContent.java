/*
 * Composable title for the selection top bar: it formats a string resource with messages.size() as
 * its one argument and draws the result in the theme's titleMedium style at semi-bold weight.
 */
package app.ui.chat;

import androidx.compose.material3.MaterialTheme;
import app.ui.compose.jvm.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ChatTitleContent implements Function2 {
    /**
     * Only the list's size is read; this class never adds or removes entries.
     */
    public final SnapshotStateList messages;

    public ChatTitleContent(SnapshotStateList messages) {
        this.messages = messages;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(806339238, changed, -1, "com.tortara.app.ui.screens.chat.ChatScreen.<anonymous>.<anonymous>.<anonymous> (ChatScreen.kt:440)");
            }
            // Title text formatted with the number of entries in the list
            String string = StringResources_androidKt.stringResource(2131755594, new Object[]{messages.size()}, composer, 0);
            TextStyle textStyle = MaterialTheme.INSTANCE.getTypography(composer, MaterialTheme.$stable).getTitleMedium();
            // Passed as its own parameter beside textStyle, so the semi-bold weight applies on top
            // of titleMedium.
            FontWeight fontWeight = FontWeight.Companion.getSemiBold();
            TextKt.Text__4IGK_g(string, null, 0L, 0L, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, composer, 196608, 0, 65502);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
