/*
 * Composable lambda that draws the captured message's content in curly quotation marks as one
 * Text, ellipsized when it overflows.
 */
package app.ui.chat;

import kotlin.Unit;
import app.ui.compose.jvm.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import app.ui.compose.jvm.TextOverflow;

import com.tortara.app.domain.model.DecryptedMessage;


import kotlin.jvm.functions.Function2;

public final class QuotedTextComposable implements Function2 {
    public final DecryptedMessage message;
    public QuotedTextComposable(DecryptedMessage message) {
        this.message=message;
    }
    @Override
    public Object invoke(Object object1, Object object2) {
        // Bridges the generic two-argument call by unboxing the change flags to an int.
        return invoke((Composer)object1, ((Number)object2).intValue());
    }

    public final Object invoke(Composer composer, int changed) {
        // skips drawing when nothing changed and the composer allows skipping
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            // Trace markers wrap the drawing only while tracing is active, so the start and end
            // calls pair up.
            if (ComposerKt.isTraceInProgress()) {

                ComposerKt.traceEventStart(-1687182185, changed, -1, "com.tortara.app.ui.screens.chat.ChatScreen.<anonymous>.<anonymous> (ChatScreen.kt:223)");

            }
            // The quoted string is rebuilt on every recomposition; a null content is rendered as
            // the word null by string concatenation.
            TextKt.Text__4IGK_g("\u201c" + message.getContent() + "\u201d", null, 0L, 0L, null, null, null, 0L, null, null, 0L, TextOverflow.Companion.getEllipsis_gIe3tQ8(), false, 3, 0, null, null, composer, 0, 3120, 120830);

            if (ComposerKt.isTraceInProgress()) {

                ComposerKt.traceEventEnd();
            }
            return Unit.INSTANCE;
        }
        composer.skipToGroupEnd();
        return Unit.INSTANCE;
    }
}
