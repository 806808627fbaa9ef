/*
 * Holds two untracked ComposableLambda singletons wrapping the edit and clear icon lambdas. Each
 * key equals the key that the wrapped lambda passes when it starts a trace.
 */
package app.ui.chats;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ChatListComposables {
    public static final ComposableLambda editIconContent = ComposableLambdaKt.composableLambdaInstance(-34439060, false, EditIconLambda.INSTANCE);
    public static final ComposableLambda clearIconContent = ComposableLambdaKt.composableLambdaInstance(1106189801, false, ClearIconLambda.INSTANCE);
}
