/*
 * Holds one composable lambda, built once when the class loads, that wraps the register body so
 * every caller shares a single instance.
 */
package app.ui.auth;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ChatComposables {
    public static final ComposableLambda sharedButtonLabel;

    static {
        AuthScreenLambda registerLambda0 = AuthScreenLambda.registerBody;
        sharedButtonLabel = ComposableLambdaKt.composableLambdaInstance(-878547885, false, registerLambda0);
    }
}
