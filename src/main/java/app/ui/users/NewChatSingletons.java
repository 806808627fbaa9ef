package app.ui.users;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Process-wide composable lambdas for the new-chat screen. Each key must stay unique and stable.
 */
public abstract class NewChatSingletons {
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(-792492543, false, ScreenTitles.getNewChatTitle());
    /**
     * Key 833772717 must match NewChatBackIconComposable's trace key.
     */
    public static final ComposableLambda backIconLambda = ComposableLambdaKt.composableLambdaInstance(833772717, false, NewChatBackIconComposable.INSTANCE);
    public static final ComposableLambda lambda4 = ComposableLambdaKt.composableLambdaInstance(-217666224, false, NewChatTitleItemKt.getNewChatTitleItem());
    public static final ComposableLambda lambda5 = ComposableLambdaKt.composableLambdaInstance(1442196965, false, NewChatIconItemKt.getNewChatIconItem());
}
