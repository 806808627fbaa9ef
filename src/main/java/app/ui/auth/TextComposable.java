/*
 * Builds one composable lambda instance when the class loads, wrapping the biometric unlock label
 * lambda under a fixed key.
 */
package app.ui.auth;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class TextComposable {
    public static final ComposableLambda textLambda;

    static {
        textLambda = ComposableLambdaKt.composableLambdaInstance(1059452964, false, AuthButtonLambdas.biometricUnlockLabel );
    }
}
