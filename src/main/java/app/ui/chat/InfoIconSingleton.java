/*
 * Draws the default info icon with no content description, no modifier and a zero colour value, as
 * one shared, stateless composable content lambda.
 */
package app.ui.chat;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.InfoKt;
import app.ui.compose.jvm.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class InfoIconSingleton implements Function2 {
    public static final InfoIconSingleton INSTANCE = new InfoIconSingleton();

    @Override
    public final Object invoke(Object composer, Object changed) {
        return invoke((Composer) composer, ((Number) changed).intValue());
    }

    public final Object invoke(Composer composer, int changed) {
        // Unchanged input with skipping allowed skips the group, so recomposition draws nothing
        // new.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-920437384, changed, -1, "com.tortara.app.ui.screens.chat.ComposableSingletons$ChatScreenKt.lambda-19.<anonymous> (ChatScreen.kt:592)");
        }
        // The zero tint goes with a final argument of 12, matching the lock and timer icons here,
        // while the check icon passes a real tint with 4.
        IconKt.Icon_ww6aTOc(InfoKt.getInfo(Icons.INSTANCE.getDefault()), (String) null, (Modifier) null, 0L, composer, 48, 12);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    }
}
