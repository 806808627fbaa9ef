/*
 * Builds two composable lambda instances once, when the class loads. Each wraps a label lambda
 * from AuthButtonLambdas under its own fixed key and is created untracked.
 */
package app.ui.auth;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class AuthComposables {
    public static final ComposableLambda loginLambda;
    public static final ComposableLambda registerLambda;

    static {
        loginLambda = ComposableLambdaKt.composableLambdaInstance(2076036491, false, AuthButtonLambdas.appLockFingerprintLabel );
        registerLambda = ComposableLambdaKt.composableLambdaInstance(-446150228, false, AuthButtonLambdas.appLockResetLabel );
    }
}
