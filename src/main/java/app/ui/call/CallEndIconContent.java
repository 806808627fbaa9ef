/*
 * Draws the filled call-end icon with the decline notification string and a fixed colour, as the
 * body of the composable stored in CallScreenComposables.callEndIconLambda.
 */
package app.ui.call;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CallEndKt;
import app.ui.compose.jvm.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.res.StringResources_androidKt;

import com.tortara.app.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CallEndIconContent implements Function2 {
    public static final CallEndIconContent INSTANCE = new CallEndIconContent();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // The low two bits of the change flags equal 2 when nothing changed; if the composer is
        // also skipping, skipToGroupEnd keeps the previous output instead of drawing again.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                // This trace key is the same key the lambda is registered with.
                ComposerKt.traceEventStart(-1234012736, intValue, -1, "com.tortara.app.ui.screens.call.ComposableSingletons$CallScreenKt.lambda-3.<anonymous> (CallScreen.kt:355)");
            }
            IconKt.Icon_ww6aTOc(CallEndKt.getCallEnd(Icons.Filled.INSTANCE), StringResources_androidKt.stringResource(R.string.noti_action_decline, composer, 0), null, ColorKt.Color(4293348412L), composer, 3072, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
