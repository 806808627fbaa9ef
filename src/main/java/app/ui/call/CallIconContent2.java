/*
 * Draws the filled call icon with the accept notification string and a fixed colour, as the body
 * of the composable stored in CallScreenComposables.callIconLambda.
 */
package app.ui.call;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CallKt;
import app.ui.compose.jvm.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.res.StringResources_androidKt;

import com.tortara.app.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CallIconContent2 implements Function2 {
    public static final CallIconContent2 INSTANCE = new CallIconContent2();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Redraws unless the change flags report no change (low two bits equal 2) while the
        // composer is skipping; in that case skipToGroupEnd reuses the earlier output.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(531203785, intValue, -1, "com.tortara.app.ui.screens.call.ComposableSingletons$CallScreenKt.lambda-2.<anonymous> (CallScreen.kt:348)");
            }
            // The string resource is read through the composer, so it follows the current
            // configuration's locale.
            IconKt.Icon_ww6aTOc(CallKt.getCall(Icons.Filled.INSTANCE), StringResources_androidKt.stringResource(R.string.noti_action_accept, composer, 0), null, ColorKt.Color(4281257073L), composer, 3072, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
