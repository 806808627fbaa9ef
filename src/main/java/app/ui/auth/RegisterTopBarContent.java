/*
 * Composable content for the register top bar's navigation slot: it draws a GlassIconButton with
 * the auto-mirrored back arrow and a localized back label, and runs onBack when clicked.
 */
package app.ui.auth;

import app.ui.compose.GlassIconButtonKt;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.automirrored.filled.ArrowBackKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;

import com.tortara.app.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RegisterTopBarContent implements Function2 {
    public final Function0 onBack;

    public RegisterTopBarContent(Function0 composeFunction0) {
        this.onBack = composeFunction0;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int intValue = ((Number) changedArg).intValue();
        // When the low two bits of the changed mask equal 2 and the composer reports it can skip,
        // the previous output is reused and nothing below runs.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                // The trace key is the same key that RegisterTopBarLambda passes to
                // rememberComposableLambda for this content.
                ComposerKt.traceEventStart(-351153835, intValue, -1, "com.tortara.app.ui.screens.auth.RegisterScreen.<anonymous>.<anonymous> (RegisterScreen.kt:132)");
            }
            ImageVector arrowBack = ArrowBackKt.getArrowBack(Icons.AutoMirrored.Filled.INSTANCE);
            String stringResource = StringResources_androidKt.stringResource(R.string.back, composer, 0);
            Function0 composeFunction0 = this.onBack;
            // onBack is handed straight to the button as its click action, so pressing it runs the
            // caller's back callback.
            GlassIconButtonKt.GlassIconButton(composeFunction0, stringResource, null, arrowBack, null, 0.0f, 0.0f, 0L, 0.0f, composer, 0, 500);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
