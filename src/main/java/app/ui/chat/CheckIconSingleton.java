/*
 * Draws the default check icon with the checkTint colour and no content description, as one
 * shared, stateless composable content lambda reached through INSTANCE.
 */
package app.ui.chat;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CheckKt;
import app.ui.compose.jvm.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import app.ui.theme.ModifierFactory;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class CheckIconSingleton implements Function2 {
    public static final CheckIconSingleton INSTANCE = new CheckIconSingleton();

    @Override
    public final Object invoke(Object composer, Object changed) {
        return invoke((Composer) composer, ((Number) changed).intValue());
    }

    public final Object invoke(Composer composer, int changed) {
        // Low two bits equal to 2 mean no input changed and no forced redraw, so when the composer
        // may skip, the group is skipped and nothing is drawn.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        // Tracing start and end sit behind the same check, so the two events stay paired.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-718444050, changed, -1, "com.tortara.app.ui.screens.chat.ComposableSingletons$ChatScreenKt.lambda-22.<anonymous> (ChatScreen.kt:606)");
        }
        IconKt.Icon_ww6aTOc(CheckKt.getCheck(Icons.INSTANCE.getDefault()), (String) null, (Modifier) null, ModifierFactory.checkTint, composer, 48, 4);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    }
}
