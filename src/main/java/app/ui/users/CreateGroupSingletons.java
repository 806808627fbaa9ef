/*
 * Holds the create-group screen's shared composable lambdas, built once when the class loads: the
 * title from ScreenTitles and the check icon, wrapped under its fixed key.
 */
package app.ui.users;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class CreateGroupSingletons {
    public static final kotlin.jvm.functions.Function2 createGroupLambda = ScreenTitles.getCreateGroupTitle();
    public static final ComposableLambda checkIconLambda = ComposableLambdaKt.composableLambdaInstance(214933664, false, CheckIconComposable.INSTANCE);
}
