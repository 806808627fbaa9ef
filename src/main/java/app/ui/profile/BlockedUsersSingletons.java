package app.ui.profile;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Shared instances for the Blocked Users screen. They capture nothing, so one instance serves
 * every composition.
 */
public abstract class BlockedUsersSingletons {
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(1518193558, false, BlockedUsersTitleLambda.INSTANCE);
    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(905491058, false, ProfileLambdas.blockedUsersLambda2);
}
