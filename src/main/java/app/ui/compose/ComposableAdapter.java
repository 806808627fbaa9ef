/*
 * Captures the arguments of one of six composable calls in four shared Object slots plus one
 * Function0 slot, and replays that call when invoked with a composer. Each constructor fixes kind
 * and decides which argument lands in which slot. For that kind, invoke reads the slots back with
 * the same layout, so a constructor and its case must always be changed together. The changed
 * value passed to invoke is only checked to be an Integer; the flags actually forwarded come from
 * the captured changedFlags.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.ui.chats.ChatListScreenKt;
import app.ui.home.HomeScreenKt;
import app.ui.profile.ProfileScreens;
import com.tortara.app.domain.model.Chat;
import com.tortara.app.domain.model.User;
import com.tortara.app.ui.viewmodel.AuthViewModel;
import com.tortara.app.ui.viewmodel.ChatListViewModel;

/**
 * Recomposition lambda that calls a composable again with its captured arguments.
 * The kind selects which composable is called.
 */
public final class ComposableAdapter implements Function2 {
    /**
     * Selects the case in invoke. The typed constructors set 0 to 3, while the generic constructor
     * stores whatever the caller passes, and any value other than 0 to 4 reaches the ProfileScreen
     * call.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Function0 action;
    public final Object third;
    public final Object fourth;
    /**
     * Flags captured when the adapter was built; every case forwards them with the lowest bit set,
     * run through updateChangedFlags.
     */
    public final int changedFlags;

    /**
     * Kind 0 puts the confirm label into fourth and onDismiss into third, not into the slots their
     * parameter order suggests; case 0 reads them back from there.
     */
    public ComposableAdapter(String title, String message, String confirmLabel, Function0 onConfirm, Function0 onDismiss, int changed) {
        kind = 0;
        first = title;
        second = message;
        fourth = confirmLabel;
        action = onConfirm;
        third = onDismiss;
        changedFlags = changed;
    }

    /**
     * Kind 1 stores the icon in fourth and the gradient in third, matching the casts in case 1.
     */
    public ComposableAdapter(ImageVector icon, String title, String subtitle, Brush gradient, Function0 onClick, int changed) {
        kind = 1;
        fourth = icon;
        first = title;
        second = subtitle;
        third = gradient;
        action = onClick;
        changedFlags = changed;
    }

    /**
     * Kind 2 keeps onProfile in action, onNewGroup in third and the view model in fourth.
     */
    public ComposableAdapter(Modifier modifier, Function2 bottomBar, Function0 onProfile, Function0 onNewGroup, ChatListViewModel viewModel, int changed) {
        kind = 2;
        first = modifier;
        second = bottomBar;
        third = onNewGroup;
        fourth = viewModel;
        changedFlags = changed;
        action = onProfile;
    }

    /**
     * Kind 3 puts the chat into second and the user id into first, the reverse of the parameter
     * order, and case 3 mirrors this when calling ChatItem.
     */
    public ComposableAdapter(Chat chat, String myUserId, Function0 onClick, Function0 onDelete, Function0 onPin, int changed) {
        kind = 3;
        second = chat;
        first = myUserId;
        third = onDelete;
        fourth = onPin;
        changedFlags = changed;
        action = onClick;
    }

    /**
     * Used for kind 4 and the default case. Note that secondAction goes to third and thirdAction
     * goes to second. Case 4 reads them as onStartChat and onSelect, and the default case reads
     * them as onChats and onSignOut, so argument order here decides which callback fires.
     */
    public ComposableAdapter(Object target, Function0 firstAction, Function0 secondAction, Function0 thirdAction, Object extra, int changed, int kind) {
        this.kind = kind;
        first = target;
        this.action = firstAction;
        this.third = secondAction;
        this.second = thirdAction;
        this.fourth = extra;
        this.changedFlags = changed;
    }

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        switch (kind) {
            case 0:
                Composer dialogComposer = (Composer) $composer;
                ((Integer) $changed).intValue();
                // Example: captured flags of 6 become 7 before updateChangedFlags adjusts them;
                // every case repeats this step.
                int updateChangedFlags_param = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                String confirmLabel = (String) fourth;
                PendingRequestDialogs.requestDialog((String) first, (String) second, confirmLabel, action, (Function0) third, dialogComposer, updateChangedFlags_param);
                return Unit.INSTANCE;
            case 1:
                Composer buttonComposer = (Composer) $composer;
                ((Integer) $changed).intValue();
                int updateChangedFlags_param2 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                ImageVector icon = (ImageVector) fourth;
                Brush brush = (Brush) third;
                // Like case 0, this calls into PendingRequestDialogs, but the icon and brush come
                // from fourth and third.
                PendingRequestDialogs.choiceButton(icon, (String) first, (String) second, brush, action, buttonComposer, updateChangedFlags_param2);
                return Unit.INSTANCE;
            case 2:
                Composer listComposer = (Composer) $composer;
                ((Integer) $changed).intValue();
                int updateChangedFlags_param3 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                Modifier modifier = (Modifier) first;
                Function2 bottomBar = (Function2) second;
                Function0 onProfile = action;
                Function0 onNewGroup = (Function0) third;
                ChatListViewModel viewModel = (ChatListViewModel) fourth;
                ChatListScreenKt.ChatListScreen(modifier, bottomBar, onProfile, onNewGroup, viewModel, listComposer, updateChangedFlags_param3);
                return Unit.INSTANCE;
            case 3:
                Composer c = (Composer) $composer;
                ((Integer) $changed).intValue();
                int updateChangedFlags_param4 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                Function0 onDelete = (Function0) third;
                Function0 onPin = (Function0) fourth;
                ChatListScreenKt.ChatItem((Chat) second, (String) first, action, onDelete, onPin, c, updateChangedFlags_param4);
                return Unit.INSTANCE;
            case 4:
                Composer userComposer = (Composer) $composer;
                ((Integer) $changed).intValue();
                int updateChangedFlags_param5 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                User user = (User) first;
                Function0 onStartCall = action;
                Function0 onStartChat = (Function0) third;
                Function0 onSelect = (Function0) this.second;
                Modifier itemModifier = (Modifier) this.fourth;
                HomeScreenKt.UserListItem(user, onStartCall, onStartChat, onSelect, itemModifier, userComposer, updateChangedFlags_param5);
                return Unit.INSTANCE;
            default:
                Composer profileComposer = (Composer) $composer;
                ((Integer) $changed).intValue();
                int updateChangedFlags_param6 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                Modifier screenModifier = (Modifier) first;
                Function0 onBack = action;
                Function0 onChats = (Function0) this.third;
                Function0 onSignOut = (Function0) this.second;
                AuthViewModel authViewModel = (AuthViewModel) this.fourth;
                ProfileScreens.ProfileScreen(screenModifier, onBack, onChats, onSignOut, authViewModel, profileComposer, updateChangedFlags_param6);
                return Unit.INSTANCE;
        }
    }
}
