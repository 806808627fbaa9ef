/*
 * Picks the chat screen's top app bar from selecting. In selection mode the bar gets its title
 * from ChatTitleContent and its navigation icon from CloseButtonContent, both given messages, and
 * its actions slot from ChatTopBarDeleteAction, given actionsExpanded. Otherwise the title comes
 * from ChatHeaderContent, built from enabled and three states, and the navigation icon from
 * BackNavigationButton, wired to onBack. The actions slot then comes from ChatTopBarActions, given
 * the title, callbacks, search query, menu state and list state. Both bars set a transparent
 * container color, and each branch runs in its own replace group.
 */
package app.ui.chat;

import app.ui.compose.jvm.AppBarKt;
import app.ui.compose.jvm.TopAppBarDefaults;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import app.ui.compose.jvm.Color;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ChatTopBarContent implements Function2 {
    public final boolean selecting;
    public final SnapshotStateList messages;
    public final MutableState actionsExpanded;
    public final boolean enabled;
    public final State statusState;
    public final State pinnedState;
    public final State selectedIdsState;
    public final Function0 onBack;
    public final String chatTitle;
    public final Function3 onAction;
    public final MutableState searchQuery;
    public final Function0 onMore;
    public final Function0 onClose;
    public final MutableState menuState;
    public final State listState;

    public ChatTopBarContent(boolean selecting, SnapshotStateList messages, MutableState actionsExpanded, boolean enabled, State statusState, State pinnedState, State selectedIdsState, Function0 onBack, String chatTitle, Function3 onAction, MutableState searchQuery, Function0 onMore, Function0 onClose, MutableState menuState, State listState) {
        this.selecting = selecting;
        this.messages = messages;
        this.actionsExpanded = actionsExpanded;
        this.enabled = enabled;
        this.statusState = statusState;
        this.pinnedState = pinnedState;
        this.selectedIdsState = selectedIdsState;
        this.onBack = onBack;
        this.chatTitle = chatTitle;
        this.onAction = onAction;
        this.searchQuery = searchQuery;
        this.onMore = onMore;
        this.onClose = onClose;
        this.menuState = menuState;
        this.listState = listState;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Same skip rule as the parent: when the low two bits of changed equal 2 and the composer
        // may skip, the bar drawn earlier stays in place.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1586040655, changed, -1, "com.tortara.app.ui.screens.chat.ChatScreen.<anonymous>.<anonymous> (ChatScreen.kt:436)");
            }
            // selecting is fixed for this instance; the parent builds a new ChatTopBarContent with
            // the current value each time its body runs.
            if (selecting) {
                // Top bar shown while messages are being selected
                composer.startReplaceGroup(-1976606135);
                // The title and the navigation icon both receive messages; only the actions slot
                // receives actionsExpanded.
                ComposableLambda title = ComposableLambdaKt.rememberComposableLambda(806339238, true, new ChatTitleContent(messages), composer, 54);
                ComposableLambda navigationIcon = ComposableLambdaKt.rememberComposableLambda(-1942544156, true, new CloseButtonContent(messages), composer, 54);
                MutableState actionsExpanded = this.actionsExpanded;
                // The container color is transparent, so whatever is drawn behind the bar, such as
                // the parent Surface, shows through.
                AppBarKt.TopAppBar_GHTll3U((Function2) title, null, (Function2) navigationIcon, (Function3) ComposableLambdaKt.rememberComposableLambda(1483858267, true, new ChatTopBarDeleteAction(actionsExpanded), composer, 54), 0.0f, null, TopAppBarDefaults.INSTANCE.topAppBarColors_zjMxDiM(Color.Companion.getTransparent_0d7_KjU(), 0L, 0L, 0L, 0L, composer, TopAppBarDefaults.$stable << 15 | 6, 30), null, composer, 3462, 178);
                // Must pair with the startReplaceGroup above in the same branch; an unbalanced
                // group breaks the composer's group structure.
                composer.endReplaceGroup();
            } else {
                // This group key differs from the selection branch's, so toggling selecting
                // replaces the bar's group instead of reusing the other branch's remembered
                // lambdas.
                composer.startReplaceGroup(-1974958361);
                boolean enabled = this.enabled;
                State statusState = this.statusState;
                State pinnedState = this.pinnedState;
                State selectedIdsState = this.selectedIdsState;
                // The title is rebuilt from enabled, statusState, pinnedState and selectedIdsState
                // each time this branch runs.
                ComposableLambda title = ComposableLambdaKt.rememberComposableLambda(-520756561, true, new ChatHeaderContent(enabled, statusState, pinnedState, selectedIdsState), composer, 54);
                Function0 onBack = this.onBack;
                ComposableLambda navigationIcon = ComposableLambdaKt.rememberComposableLambda(-1220822931, true, new BackNavigationButton(onBack), composer, 54);
                MutableState menuState = this.menuState;
                // pinnedState and enabled go to both the title and the actions slot; they are read
                // again here under new names but hold the same values.
                State actionsPinnedState = this.pinnedState;
                boolean actionsEnabled = this.enabled;
                String chatTitle = this.chatTitle;
                Function3 onAction = this.onAction;
                MutableState searchQuery = this.searchQuery;
                Function0 onMore = this.onMore;
                Function0 onClose = this.onClose;
                State listState = this.listState;
                // The actions slot is a three-argument composable lambda, hence the cast to
                // Function3, while the title and the navigation icon are cast to Function2.
                AppBarKt.TopAppBar_GHTll3U((Function2) title, null, (Function2) navigationIcon, (Function3) ComposableLambdaKt.rememberComposableLambda(-850777436, true, new ChatTopBarActions(actionsEnabled, chatTitle, onAction, actionsPinnedState, searchQuery, onMore, onClose, menuState, listState), composer, 54), 0.0f, null, TopAppBarDefaults.INSTANCE.topAppBarColors_zjMxDiM(Color.Companion.getTransparent_0d7_KjU(), 0L, 0L, 0L, 0L, composer, TopAppBarDefaults.$stable << 15 | 6, 30), null, composer, 3462, 178);
                composer.endReplaceGroup();
            }
            // Closes the trace event only when one was opened above.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
