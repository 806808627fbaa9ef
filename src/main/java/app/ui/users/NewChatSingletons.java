/*
 * Creates the new-chat screen's shared composable lambdas once, when the class loads: a title from
 * ScreenTitles, the arrow icon wrapped under its key, and two further items from
 * NewChatTitleItemKt and NewChatIconItemKt. NewChatTopBar reads lambda1 as its title.
 */
package app.ui.users;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class NewChatSingletons {
    public static final kotlin.jvm.functions.Function2 lambda1 = ScreenTitles.getNewChatTitle();
    public static final ComposableLambda backIconLambda = ComposableLambdaKt.composableLambdaInstance(833772717, false, NewChatBackIconComposable.INSTANCE);
    public static final kotlin.jvm.functions.Function3 lambda4 = NewChatTitleItemKt.getNewChatTitleItem();
    public static final kotlin.jvm.functions.Function2 lambda5 = NewChatIconItemKt.getNewChatIconItem();
}
