/*
 * Holds three composable lambdas, built once at class load and shared by every caller.
 * loginButtonLabel is the content of the login confirm button and loginSecondaryButtonLabel that
 * of the login dismiss button; each fixed key keeps its lambda's identity stable across
 * recompositions.
 */
package app.ui.auth;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ScreenComposables {
    public static final ComposableLambda sharedTextContent;
    public static final ComposableLambda loginButtonLabel;
    public static final ComposableLambda loginSecondaryButtonLabel;

    static {
        AuthScreenLambda loginLambda1 = AuthScreenLambda.loginText;
        sharedTextContent = ComposableLambdaKt.composableLambdaInstance(1692031422, false, loginLambda1);
        AuthButtonLambdas loginLambda0 = AuthButtonLambdas.loginPrimaryButton;
        loginButtonLabel = ComposableLambdaKt.composableLambdaInstance(708301879, false, loginLambda0);
        AuthButtonLambdas loginLambda2 = AuthButtonLambdas.loginSecondaryButton;
        loginSecondaryButtonLabel = ComposableLambdaKt.composableLambdaInstance(777949753, false, loginLambda2);
    }
}
