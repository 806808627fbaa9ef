package app.ui.users;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Builds the user-list screen's shared lambdas once when the class loads: a title from
 * ScreenTitles and the message icon wrapped under its key.
 */
public abstract class UserListSingletons {
    public static final kotlin.jvm.functions.Function2 lambda1 = ScreenTitles.getUserListTitle();
    public static final ComposableLambda messageIconLambda = ComposableLambdaKt.composableLambdaInstance(-1359121692, false, UserListMessageIconComposable.INSTANCE);
}
