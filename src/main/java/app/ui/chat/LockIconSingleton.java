/*
 * Draws the default lock icon with no content description and no modifier, through a single shared
 * INSTANCE used as composable content with no captured state.
 */
package app.ui.chat;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.LockKt;
import app.ui.compose.jvm.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class LockIconSingleton implements Function2 {
    public static final LockIconSingleton INSTANCE = new LockIconSingleton();

    @Override
    public final Object invoke(Object composer, Object changed) {
        return invoke((Composer) composer, ((Number) changed).intValue());
    }

    public final Object invoke(Composer composer, int changed) {
        // When the low two flag bits equal 2 and the composer can skip, nothing changed, so the
        // group is skipped and the icon is not redrawn.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        // Trace events fire only while a trace is in progress, so the normal path does no tracing
        // work.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1318653345, changed, -1, "com.tortara.app.ui.screens.chat.ComposableSingletons$ChatScreenKt.lambda-17.<anonymous> (ChatScreen.kt:583)");
        }
        IconKt.Icon_ww6aTOc(LockKt.getLock(Icons.INSTANCE.getDefault()), (String) null, (Modifier) null, 0L, composer, 48, 12);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    }
}
