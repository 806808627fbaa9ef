/*
 * Provides composable content bodies, chosen by kind, through two shared instances. Both branches
 * skip their work when the change mask shows no change and the composer permits skipping. Both
 * also wrap their body in trace events when tracing is active. Kind 0 looks up a string resource
 * and shows it with Text; the other kind emits nothing but the trace markers.
 */
package app.ui.auth;

import app.ui.compose.jvm.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.jvm.functions.Function2;

// Composable content: kind 0 shows the login screen text, any other kind renders nothing.
public final class AuthScreenLambda implements Function2 {
    /**
     * Uses kind 0, the branch that draws the text.
     */
    public static final AuthScreenLambda loginText;
    /**
     * Uses kind 1, which falls to the default branch and draws nothing.
     */
    public static final AuthScreenLambda registerBody;
    public final int kind;

    static {
        loginText = new AuthScreenLambda(0);
        registerBody = new AuthScreenLambda(1);
    }

    public AuthScreenLambda(final int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        switch (this.kind) {
            case 0: {
                final Composer composer = (Composer)o;
                final int intValue = (int)((Number)o2).intValue();
                // Low two bits equal to 2 mean nothing changed: a mask of 6 gives 6 & 3 = 2, so
                // this branch may skip, while a mask of 3 gives 3 and always draws.
                if ((intValue & 0x3) == 0x2) {
                    // Skipping also needs the composer's consent; otherwise the text is emitted
                    // even with unchanged inputs.
                    if (composer.getSkipping()) {
                        composer.skipToGroupEnd();
                        return kotlin.Unit.INSTANCE;
                    }
                }
                // Trace calls run only while a trace is active, and each start here is matched by
                // the end below.
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(1692031422, intValue, -1, "com.tortara.app.ui.screens.auth.ComposableSingletons$LoginScreenKt.lambda-3.<anonymous> (LoginScreen.kt:102)");
                }
                // Resolved from app resources on every composition, so the text follows the
                // current configuration.
                final String text = StringResources_androidKt.stringResource(2131755568, composer, 0);
                TextKt.Text__4IGK_g(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                final Composer composer2 = (Composer)o;
                final int intValue = (int)((Number)o2).intValue();
                // Same skip test as kind 0, so an unchanged call returns before tracing.
                if ((intValue & 0x3) == 0x2) {
                    if (composer2.getSkipping()) {
                        composer2.skipToGroupEnd();
                        return kotlin.Unit.INSTANCE;
                    }
                }
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-878547885, intValue, -1, "com.tortara.app.ui.screens.auth.ComposableSingletons$RegisterScreenKt.lambda-1.<anonymous> (RegisterScreen.kt:130)");
                }
                // Nothing is composed between start and end, so this branch yields empty content.
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
