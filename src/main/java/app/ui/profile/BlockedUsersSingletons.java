/*
 * Holds shared composable content for the blocked-users screen. lambda1 wraps
 * BlockedUsersTitleLambda.INSTANCE once and serves as the top bar's title. unblockButtonLabel
 * re-exports ProfileLambdas.blockedUsersLambda2.
 */
package app.ui.profile;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public abstract class BlockedUsersSingletons {
    public static final Function2 lambda1 = ComposableLambdaKt.composableLambdaInstance(1518193558, false, BlockedUsersTitleLambda.INSTANCE);
    public static final Function3 unblockButtonLabel = ProfileLambdas.blockedUsersLambda2;
}
