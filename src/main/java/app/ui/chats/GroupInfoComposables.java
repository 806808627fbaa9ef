/*
 * Holds thirteen untracked ComposableLambda singletons, each created once with a fixed key around
 * a content lambda. lambda11 wraps PersonAddIconLambda and lambda13 wraps ExitIconLambda, and each
 * of those keys equals the key the wrapped lambda uses when it starts a trace. The remaining
 * fields wrap content taken from PinDoneAction and ActivityComponent2.
 */
package app.ui.chats;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class GroupInfoComposables {
    /**
     * The false argument makes each instance untracked. Because the fields are static finals, each
     * wrapper is built once when the class initializes and then shared.
     */
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(-573267591, false, PinDoneAction.content2);
    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(-1978459269, false, PinDoneAction.content3);
    public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(1583429888, false, ActivityComponent2.content4);
    public static final ComposableLambda lambda4 = ComposableLambdaKt.composableLambdaInstance(880834049, false, ActivityComponent2.content5);
    public static final ComposableLambda lambda5 = ComposableLambdaKt.composableLambdaInstance(-2071067934, false, PinDoneAction.content4);
    public static final ComposableLambda lambda6 = ComposableLambdaKt.composableLambdaInstance(454427748, false, PinDoneAction.content5);
    public static final ComposableLambda lambda7 = ComposableLambdaKt.composableLambdaInstance(340972713, false, ActivityComponent2.content6);
    public static final ComposableLambda lambda8 = ComposableLambdaKt.composableLambdaInstance(681486330, false, ActivityComponent2.content7);
    public static final ComposableLambda lambda9 = ComposableLambdaKt.composableLambdaInstance(317589743, false, ActivityComponent2.content8);
    public static final ComposableLambda lambda10 = ComposableLambdaKt.composableLambdaInstance(903058132, false, ActivityComponent2.content2);
    /**
     * The key 1134987224 matches the trace key in PersonAddIconLambda.
     */
    public static final ComposableLambda lambda11 = ComposableLambdaKt.composableLambdaInstance(1134987224, false, PersonAddIconLambda.INSTANCE);
    public static final ComposableLambda lambda12 = ComposableLambdaKt.composableLambdaInstance(2118813643, false, ActivityComponent2.content3);
    /**
     * The key 1664371663 matches the trace key in ExitIconLambda.
     */
    public static final ComposableLambda lambda13 = ComposableLambdaKt.composableLambdaInstance(1664371663, false, ExitIconLambda.INSTANCE);
}
