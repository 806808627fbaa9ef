/*
 * Builds two lambdas once, when the class is initialised. The icon lambda is backed by
 * GroupAddedIconContent and uses the same key as that content's trace call; the content lambda is
 * backed by SharedDialogSingletons.lambda5.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class GroupAddedDialogSingletons {
    public static final ComposableLambda groupAddedIcon = ComposableLambdaKt.composableLambdaInstance(
            -191989788, false, GroupAddedIconContent.instance);
    public static final ComposableLambda groupAddedContent = ComposableLambdaKt.composableLambdaInstance(
            151226059, false, SharedDialogSingletons.lambda5);
}
