/*
 * Builds two composable lambda instances when the class loads. They wrap the EULA accept and
 * decline button lambdas, each under its own fixed key and untracked.
 */
package app.ui.auth;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class DialogComposables {
    public static final ComposableLambda dialogLambda;
    public static final ComposableLambda actionLambda;

    static {
        dialogLambda = ComposableLambdaKt.composableLambdaInstance(-1129529510, false, AuthButtonLambdas.eulaAcceptButton );
        actionLambda = ComposableLambdaKt.composableLambdaInstance(-575935652, false, AuthButtonLambdas.eulaDeclineButton );
    }
}
