/*
 * Draws the default timer icon with no content description, no modifier and a zero colour value,
 * using one shared INSTANCE as stateless composable content.
 */
package app.ui.chat;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.TimerKt;
import app.ui.compose.jvm.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class TimerIconSingleton implements Function2 {
    public static final TimerIconSingleton INSTANCE = new TimerIconSingleton();

    @Override
    public final Object invoke(Object composer, Object changed) {
        return invoke((Composer) composer, ((Number) changed).intValue());
    }

    public final Object invoke(Composer composer, int changed) {
        // Unchanged input with skipping allowed leaves the earlier output in place and returns at
        // once.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        // The start and end trace calls sit behind the same check, so a trace opened here is
        // closed after the icon is drawn.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1862427658, changed, -1, "com.tortara.app.ui.screens.chat.ComposableSingletons$ChatScreenKt.lambda-21.<anonymous> (ChatScreen.kt:604)");
        }
        IconKt.Icon_ww6aTOc(TimerKt.getTimer(Icons.INSTANCE.getDefault()), (String) null, (Modifier) null, 0L, composer, 48, 12);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    }
}
