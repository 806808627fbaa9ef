/*
 * Creates the three shared composable lambdas of the call screen once, when the class is first
 * loaded, so every use reuses the same instances.
 */
package app.ui.call;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class CallScreenComposables {

    public static final ComposableLambda placeholderLambda;

    public static final ComposableLambda callIconLambda;

    public static final ComposableLambda callEndIconLambda;

    static {
        WarningBannerLambda warningBannerLambda = WarningBannerLambda.INSTANCE;
        // Each key equals the trace key used inside its content class, and false marks the lambda
        // as not tracked.
        placeholderLambda = ComposableLambdaKt.composableLambdaInstance(690439859, false, warningBannerLambda);
        callIconLambda = ComposableLambdaKt.composableLambdaInstance(531203785, false, CallIconContent2.INSTANCE);
        callEndIconLambda = ComposableLambdaKt.composableLambdaInstance(-1234012736, false, CallEndIconContent.INSTANCE);
    }
}
