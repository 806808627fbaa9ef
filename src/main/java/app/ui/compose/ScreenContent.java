/*
 * Turns a captured composable call into a lambda taking a Composer and an Integer, so it can be
 * run again later with the same arguments. Each instance holds a kind tag, two untyped slots and
 * the caller's change flags. Kinds 0 to 10 pick lock setup, app lock, the pill label, the EULA
 * screen, the participant name chip, the conference screen, the chat search field, blocked users,
 * edit profile, a video call item and search results. Kind 11 or higher falls to the themed
 * container. Only the kind 9 constructor fixes its slot types; for every other kind the caller
 * must pass values that the matching case can cast.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.ui.auth.AppLockScreenKt;
import app.ui.auth.AuthComponentsKt;
import app.ui.call.ConferenceCallScreen;
import app.ui.chats.ChatListScreenKt;
import app.ui.profile.BlockedUsersScreenKt;
import app.ui.profile.EditProfileScreenKt;
import app.ui.theme.ModifierFactory;
import video.VideoChatsScreenKt;
import app.util.AppUtils;
import com.tortara.app.domain.model.Call;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenContent implements Function2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final int changedFlags;

    /**
     * The flags come first and the kind second, unlike the other classes here. first and second
     * are stored as given and only checked by the cast in invoke.
     */
    public ScreenContent(int i, int kind, Object obj, Object obj2) {
        this.kind = kind;
        this.first = obj;
        this.second = obj2;
        this.changedFlags = i;
    }

    /**
     * Fixes kind 9, storing the Call in second and the callback in first, which is the order case
     * 9 reads them back.
     */
    public ScreenContent(Call call, Function0 composeFunction0, int i) {
        this.kind = 9;
        this.second = call;
        this.first = composeFunction0;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj0, Object obj1) {
        Composer composer = (Composer) obj0;
        Integer num = (Integer) obj1;
        // Each branch sets bit 0 on the stored flags through updateChangedFlags so the re-run call
        // recomposes instead of skipping; stored flags 2, for example, become 3.
        switch (this.kind) {
            case 0:
                AppLockSetupDialogKt.AppLockSetupDialog(
                    (Function0) this.first,
                    (com.tortara.app.ui.viewmodel.AppLockSetupViewModel) this.second,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 1:
                AppLockScreenKt.AppLockScreen(
                    (Function0) this.first,
                    (com.tortara.app.ui.viewmodel.AppLockViewModel) this.second,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 2:
                // first must be the label text and second the image vector.
                AuthComponentsKt.ZeroKnowledgePill(
                    (String) this.first,
                    (androidx.compose.ui.graphics.vector.ImageVector) this.second,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 3:
                AppUtils.EulaScreen(
                    (Function0) this.first,
                    (Function0) this.second,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 4:
                ConferenceCallScreen.NameChip(
                    (com.tortara.app.ui.viewmodel.ConferenceCallViewModel.Participant) this.first,
                    (androidx.compose.ui.Modifier) this.second,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 5:
                // Unlike most cases, this call takes a further int argument, which is passed here
                // as 0; cases 7 and 8 do the same.
                ConferenceCallScreen.ConferenceCallScreen(
                    (Function0) this.first,
                    (com.tortara.app.ui.viewmodel.ConferenceCallViewModel) this.second,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), 0);
                return Unit.INSTANCE;
            case 6:
                ChatListScreenKt.ChatsSearchField(
                    (String) this.first,
                    (Function1) this.second,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 7:
                BlockedUsersScreenKt.BlockedUsersScreen(
                    (Function0) this.first,
                    (com.tortara.app.ui.viewmodel.BlockedUsersViewModel) this.second,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), 0);
                return Unit.INSTANCE;
            case 8:
                EditProfileScreenKt.EditProfileScreen(
                    (Function0) this.first,
                    (com.tortara.app.ui.viewmodel.EditProfileViewModel) this.second,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), 0);
                return Unit.INSTANCE;
            case 9:
                // The slots are read in reverse here: the Call from second and the callback from
                // first.
                VideoChatsScreenKt.VideoCallItem(
                    (Call) this.second,
                    (Function0) this.first,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 10:
                VideoChatsScreenKt.SearchResultsContent(
                    (java.util.List) this.first,
                    (Function1) this.second,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            // Any kind of 11 or more lands here, so first must be a Modifier and second the
            // Function2 content.
            default:
                ModifierFactory.ThemedContainer(
                    (androidx.compose.ui.Modifier) this.first,
                    (Function2) this.second,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
