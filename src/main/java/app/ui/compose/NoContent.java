/*
 * Exposes one composable lambda, built when the class is initialised, that draws
 * ContactRequestIconContent's person icon under key 1692900488.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class NoContent {
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(
            1692900488, false, ContactRequestIconContent.instance);
}
