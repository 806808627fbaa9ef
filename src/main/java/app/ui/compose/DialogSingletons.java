/*
 * Holds two composable lambdas that are built once when the class is initialised, one wrapping
 * UserItemComposable.instance and one wrapping SharedDialogSingletons.lambda6, so every caller
 * reuses the same objects.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class DialogSingletons {
    public static final ComposableLambda contentOne = ComposableLambdaKt.composableLambdaInstance(
            346252395, false, UserItemComposable.instance);
    public static final ComposableLambda contentTwo = ComposableLambdaKt.composableLambdaInstance(
            -1863465418, false, SharedDialogSingletons.lambda6);
}
