/*
 * Composable body that wraps the chat top bar in a Surface. It takes the container color from
 * ModifierFactory.surfaceColor and the content color from the theme's onSurface, then forwards all
 * fifteen captured values unchanged into a ChatTopBarContent, which becomes the Surface's content.
 * Nothing here reads the states; they are only passed on, so the child lambdas read them during
 * their own composition. The key 1586040655 used to remember the child is the same key the child
 * starts its trace event with.
 */
package app.ui.chat;

import app.ui.compose.jvm.MaterialTheme;
import app.ui.compose.jvm.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ChatScreenContent2 implements Function2 {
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

    public ChatScreenContent2(boolean selecting, SnapshotStateList messages, MutableState actionsExpanded, boolean enabled, State statusState, State pinnedState, State selectedIdsState, Function0 onBack, String chatTitle, Function3 onAction, MutableState searchQuery, Function0 onMore, Function0 onClose, MutableState menuState, State listState) {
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
        // Skips the whole body when the low two bits of changed equal 2 and the composer reports
        // it may skip. It jumps to the end of the current group, so the Surface emitted earlier is
        // kept.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Tracing calls run only while a trace is in progress, and each start here is matched
            // by the end call below.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-999111030, changed, -1, "com.tortara.app.ui.screens.chat.ChatScreen.<anonymous> (ChatScreen.kt:435)");
            }
            long containerColor = app.ui.theme.ModifierFactory.surfaceColor(composer);
            long contentColor = MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).getOnSurface_0d7_KjU();
            // Fields are copied to locals before the child is built; menuState and listState are
            // read straight from the fields in the constructor call instead.
            boolean selecting = this.selecting;
            MutableState actionsExpanded = this.actionsExpanded;
            State statusState = this.statusState;
            State pinnedState = this.pinnedState;
            State selectedIdsState = this.selectedIdsState;
            String chatTitle = this.chatTitle;
            SnapshotStateList messages = this.messages;
            boolean enabled = this.enabled;
            Function0 onBack = this.onBack;
            Function3 onAction = this.onAction;
            MutableState searchQuery = this.searchQuery;
            Function0 onMore = this.onMore;
            Function0 onClose = this.onClose;
            // A fresh ChatTopBarContent is built on each run with the current field values and
            // handed to rememberComposableLambda under key 1586040655, which keeps the lambda in
            // this composer slot across recompositions.
            SurfaceKt.Surface_T9BRK9s(null, null, containerColor, contentColor, 0.0f, 0.0f, null, (Function2) ComposableLambdaKt.rememberComposableLambda(1586040655, true, new ChatTopBarContent(selecting, messages, actionsExpanded, enabled, statusState, pinnedState, selectedIdsState, onBack, chatTitle, onAction, searchQuery, onMore, onClose, menuState, listState), composer, 54), composer, 12582912, 115);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
