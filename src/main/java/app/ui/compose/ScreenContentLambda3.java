/*
 * Replays one of ten screen-level composables, chosen by kind, from four untyped slots plus
 * changedFlags. Each constructor fills the slots in its own order. invoke then casts every slot
 * back to the type its branch needs, so the kind and the slot contents set at construction must
 * agree, or the cast throws ClassCastException. Every branch passes the supplied Composer and the
 * flags, with their lowest bit set, through updateChangedFlags.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.chat.menu.CallsScreenKt;
import app.ui.chats.ChatsScreenKt;
import app.ui.home.HomeScreenKt;
import app.ui.profile.SettingsScreenKt;
import app.ui.users.NewChatComponents;
import video.VideoChatsScreenKt;
import com.tortara.app.domain.model.User;
import com.tortara.app.ui.viewmodel.CallsViewModel;
import com.tortara.app.ui.viewmodel.ChatViewModel;
import com.tortara.app.ui.viewmodel.GroupInfoViewModel;
import com.tortara.app.ui.viewmodel.NewChatViewModel;
import com.tortara.app.ui.viewmodel.SettingsViewModel;
import com.tortara.app.ui.viewmodel.VideoChatsViewModel;
import groupinfo.GroupInfoScreenKt;
import kotlin.Unit;

import java.util.List;

public final class ScreenContentLambda3 implements Function2 {
    public final int kind;
    /**
     * Holds a Function0 click callback in kinds 0 through 8. In the default branch it holds a List
     * instead.
     */
    public final Object primary;
    public final Object secondary;
    /**
     * Holds a Function0 in kinds 0, 4 and 6, a Function2 in kind 5 and a Function1 in the default
     * branch. Only kinds 1, 2, 3, 7 and 8 put a view model here.
     */
    public final Object viewModel;
    /**
     * Its type depends on kind: a CallTarget for 0, a Modifier for 1 and 8, a String for 2 and 3,
     * a User for 4 and 5, the SettingsViewModel for 6, a Function2 for 7 and a List otherwise.
     */
    public final Object subject;
    public final int changedFlags;

    /**
     * Fixes kind to 6 and stores the settings view model in subject, which branch 6 casts back to
     * SettingsViewModel.
     */
    public ScreenContentLambda3(Function0 primary, Function0 secondary,
            Function0 viewModel, SettingsViewModel subject, int i) {
        this.kind = 6;
        this.primary = primary;
        this.secondary = secondary;
        this.viewModel = viewModel;
        this.subject = subject;
        this.changedFlags = i;
    }

    /**
     * Fixes kind to 7. Here subject carries a Function2 and viewModel the NewChatViewModel,
     * matching the casts in branch 7.
     */
    public ScreenContentLambda3(Function0 primary, Function2 subject,
            Function0 secondary, NewChatViewModel viewModel, int i) {
        this.kind = 7;
        this.primary = primary;
        this.subject = subject;
        this.secondary = secondary;
        this.viewModel = viewModel;
        this.changedFlags = i;
    }

    /**
     * Takes the middle slots in the order secondary, then primary, the reverse of the next
     * constructor. i2 becomes kind and i becomes changedFlags.
     */
    public ScreenContentLambda3(Object subject, Object secondary,
            Function0 primary, Object viewModel, int i, int i2) {
        this.kind = i2;
        this.subject = subject;
        this.secondary = secondary;
        this.primary = primary;
        this.viewModel = viewModel;
        this.changedFlags = i;
    }

    /**
     * Java picks the previous overload whenever the third argument is statically a Function0,
     * because that overload is more specific. This one is reached only otherwise, and it stores
     * the second argument in primary and the third in secondary, the reverse of that overload.
     */
    public ScreenContentLambda3(Object subject, Object primary, Object secondary,
            Object viewModel, int i, int i2) {
        this.kind = i2;
        this.subject = subject;
        this.primary = primary;
        this.secondary = secondary;
        this.viewModel = viewModel;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Kind 9 and any value outside 0 to 8 reach the default branch.
        switch (kind) {
            case 0: {
                // Kinds 0, 4, 5 and the default read the Integer with intValue, and the other
                // kinds use getClass. Either way, a null or non-Integer throws and the value is
                // discarded.
                Composer composer = (Composer) p1;
                ((Integer) p2).intValue();
                CallTypeComponents.CallTypeDialog((CallTarget) subject,
                        (Function0) primary, (Function0) secondary, (Function0) viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) p1;
                ((Integer) p2).getClass();
                // Kinds 1 and 8 pass secondary second and primary third. This matches the
                // positions in which the constructor with a typed Function0 stores them.
                CallsScreenKt.CallsScreen((Modifier) subject,
                        (Function2) secondary, (Function0) primary, (CallsViewModel) viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) p1;
                ((Integer) p2).getClass();
                // Here primary must be a Function0 and secondary a Function2. Either six-argument
                // constructor with kind 2 can fill them, but the two constructors expect them in
                // opposite positions.
                ChatsScreenKt.chatsScreen((String) subject,
                        (Function0) primary, (Function2) secondary, (ChatViewModel) viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            }
            case 3: {
                Composer composer = (Composer) p1;
                ((Integer) p2).getClass();
                GroupInfoScreenKt.GroupInfoScreen((String) subject,
                        (Function0) primary, (Function0) secondary, (GroupInfoViewModel) viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            }
            case 4: {
                Composer composer = (Composer) p1;
                ((Integer) p2).intValue();
                HomeScreenKt.CallChoiceSheet((User) subject,
                        (Function0) primary, (Function0) secondary, (Function0) viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            }
            case 5: {
                Composer composer = (Composer) p1;
                ((Integer) p2).intValue();
                // Kind 5 is the only branch that takes a String from secondary and a Function2
                // from viewModel.
                HomeScreenKt.SearchResultItem((User) subject,
                        (String) secondary, (Function0) primary, (Function2) viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            }
            case 6: {
                Composer composer = (Composer) p1;
                ((Integer) p2).getClass();
                SettingsScreenKt.settingsScreen((Function0) primary,
                        (Function0) secondary, (Function0) viewModel, (SettingsViewModel) subject, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            }
            case 7: {
                Composer composer = (Composer) p1;
                ((Integer) p2).getClass();
                NewChatComponents.newChatScreen((Function0) primary,
                        (Function2) subject, (Function0) secondary, (NewChatViewModel) viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            }
            case 8: {
                Composer composer = (Composer) p1;
                ((Integer) p2).getClass();
                VideoChatsScreenKt.VideoChatsScreen((Modifier) subject,
                        (Function2) secondary, (Function0) primary, (VideoChatsViewModel) viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) p1;
                ((Integer) p2).intValue();
                // The default branch casts three slots to List and viewModel to Function1. A
                // List-typed third argument cannot bind to a Function0 parameter, so only the
                // constructor taking four Objects can build this case.
                VideoChatsScreenKt.MainVideoChatsContent((List) subject,
                        (List) primary, (List) secondary, (Function1) viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
