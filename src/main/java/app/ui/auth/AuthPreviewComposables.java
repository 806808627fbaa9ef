/*
 * Builds two composable lambda instances when the class loads. One wraps the setup button lambda
 * and the other the setup hint text lambda, each under a fixed key and untracked.
 */
package app.ui.auth;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class AuthPreviewComposables {
    public static final ComposableLambda previewLambda;
    public static final ComposableLambda errorLambda;

    static {
        previewLambda = ComposableLambdaKt.composableLambdaInstance(-1235037391, false, BiometricSetupButtonLambda.INSTANCE );
        errorLambda = ComposableLambdaKt.composableLambdaInstance(-682584450, false, AuthButtonLambdas.biometricSetupHintText );
    }
}
