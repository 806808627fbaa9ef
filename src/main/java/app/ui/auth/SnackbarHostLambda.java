/*
 * Composable slot content that draws a Material 3 SnackbarHost for a given SnackbarHostState. The
 * three kinds draw the same host and differ only in trace key and label, so snackbars shown
 * through the state appear wherever this lambda is placed. Skipping follows the usual changed-mask
 * check before anything is drawn.
 */
package app.ui.auth;

import androidx.compose.material3.SnackbarHostKt;
import androidx.compose.material3.SnackbarHostState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SnackbarHostLambda implements Function2 {
    public final int kind;
    /**
     * Messages queued on this state through showSnackbar are displayed by the host drawn here.
     */
    public final SnackbarHostState snackbarHostState;

    public SnackbarHostLambda(SnackbarHostState snackbarHostState, int kind) {
        this.kind = kind;
        this.snackbarHostState = snackbarHostState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        // kind selects the hosting screen: 0 login, 1 register, otherwise edit profile
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                // A changed mask whose low two bits are 2, with a composer that can skip, means
                // nothing the host reads has changed, so the previous output stands.
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        // Tracing runs only while a composition trace is active and is closed by
                        // traceEventEnd on the same path.
                        ComposerKt.traceEventStart(-1857037913, intValue, -1, "com.tortara.app.ui.screens.auth.LoginScreen.<anonymous> (LoginScreen.kt:161)");
                    }
                    // The state is the first argument, which ties the host to it; the modifier and
                    // snackbar arguments are passed as null.
                    SnackbarHostKt.SnackbarHost(this.snackbarHostState, null, null, composer, 6, 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) composerArg;
                int intValue2 = ((Number) changedArg).intValue();
                if ((intValue2 & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-989562163, intValue2, -1, "com.tortara.app.ui.screens.auth.RegisterScreen.<anonymous> (RegisterScreen.kt:143)");
                    }
                    // This draws the same host as kind 0; only the trace key above differs.
                    SnackbarHostKt.SnackbarHost(this.snackbarHostState, null, null, composer2, 6, 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) composerArg;
                int intValue3 = ((Number) changedArg).intValue();
                if ((intValue3 & 3) == 2 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-758695583, intValue3, -1, "com.tortara.app.ui.screens.profile.EditProfileScreen.<anonymous> (EditProfileScreen.kt:146)");
                    }
                    // Every kind other than 0 and 1 lands here, including unexpected values.
                    SnackbarHostKt.SnackbarHost(this.snackbarHostState, null, null, composer3, 6, 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
