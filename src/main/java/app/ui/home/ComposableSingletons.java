/*
 * Holds composable lambdas that are created once at class load and shared by every caller. The
 * three Function3 fields reuse contents held by ClickLambda. The three ComposableLambda fields
 * wrap the close-icon and add-friend singletons, and the two close icons use the same keys as
 * their trace events.
 */
package app.ui.home;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons {
    public static final kotlin.jvm.functions.Function3 lambda1;
    public static final kotlin.jvm.functions.Function3 lambda2;
    public static final kotlin.jvm.functions.Function3 lambda5;
    public static final ComposableLambda lambda7;
    public static final ComposableLambda lambda8;
    public static final ComposableLambda lambda9;

    static {
        lambda1 = ClickLambda.lambda1Content;
        lambda2 = ClickLambda.lambda2Content;
        lambda5 = ClickLambda.lambda5Content;
        lambda7 = ComposableLambdaKt.composableLambdaInstance(-1301757503, false, CloseIconLambda.INSTANCE);
        lambda8 = ComposableLambdaKt.composableLambdaInstance(1615319827, false, CloseIconTintLambda.INSTANCE);
        lambda9 = ComposableLambdaKt.composableLambdaInstance(-1954510295, false, AddFriendButtonContent.INSTANCE);
    }
}
