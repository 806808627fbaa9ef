/*
 * Composable content that builds the register screen's top app bar: a shared title from
 * ChatComposables, a back button supplied by RegisterTopBarContent, and a transparent container
 * color. onBack is only passed along here, never called.
 */
package app.ui.auth;

import app.ui.compose.jvm.AppBarKt;
import app.ui.compose.jvm.TopAppBarDefaults;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import app.ui.compose.jvm.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RegisterTopBarLambda implements Function2 {
    public final Function0 onBack;

    public RegisterTopBarLambda(Function0 composeFunction0) {
        this.onBack = composeFunction0;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int intValue = ((Number) changedArg).intValue();
        // Skips recomposition under the same low-two-bit changed-mask rule that the other
        // composable lambdas here use.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // rememberComposableLambda keeps one composable-lambda holder under a fixed key and
            // updates it with a new RegisterTopBarContent on each run, so the slot stays stable
            // while onBack stays current.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1664722289, intValue, -1, "com.tortara.app.ui.screens.auth.RegisterScreen.<anonymous> (RegisterScreen.kt:129)");
            }
            // transparent top app bar with the back button as navigation icon
            AppBarKt.TopAppBar_GHTll3U((Function2) ChatComposables.sharedButtonLabel, null,
                    (Function2) ComposableLambdaKt.rememberComposableLambda(-351153835, true, new RegisterTopBarContent(this.onBack), composer, 54), null, 0.0f,
                    null,
                    TopAppBarDefaults.INSTANCE.topAppBarColors_zjMxDiM(Color.Companion.getTransparent_0d7_KjU(), 0L, 0L,
                    0L, 0L, composer, TopAppBarDefaults.$stable << 15 | 6, 30), null, composer, 390, 186);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
