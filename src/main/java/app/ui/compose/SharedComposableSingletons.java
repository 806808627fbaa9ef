/*
 * Builds three shared composable lambdas when the class is initialised. They wrap
 * MessageClickHandler.instance, SharedDialogSingletons.lambda7 and RestoreKeysButtonText.INSTANCE,
 * so every use shares the same lambda object.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class SharedComposableSingletons {
    public static final ComposableLambda primaryContent = ComposableLambdaKt.composableLambdaInstance(
            -892347461, false, MessageClickHandler.instance);
    public static final ComposableLambda secondaryContent = ComposableLambdaKt.composableLambdaInstance(
            -1585479386, false, SharedDialogSingletons.lambda7);
    public static final ComposableLambda tertiaryContent = ComposableLambdaKt.composableLambdaInstance(
            -1760436515, false, RestoreKeysButtonText.INSTANCE);
}
