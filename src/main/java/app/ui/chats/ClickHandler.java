/*
 * Click callback with four behaviours picked by $r8$classId: opening a chat from the list, opening
 * a chat with a user, creating a chat with a user, and building a call target. The three Object
 * fields hold different types in each branch, so a handler only works when it is built with the
 * values its branch casts to. The first constructor fills $item, $searchQuery$delegate and
 * $callback with a view model, a user and a two-argument callback. The second constructor fills
 * $item, $callback and $searchQuery$delegate in that order.
 */
package app.ui.chats;

import app.ui.compose.CallTarget;
import app.ui.compose.ComposeLambdaDispatch;
import app.ui.users.UserActionCallback;

import androidx.compose.runtime.State;
import androidx.lifecycle.ViewModel;

import com.tortara.app.domain.model.Call;
import com.tortara.app.domain.model.Chat;
import com.tortara.app.domain.model.User;
import com.tortara.app.ui.viewmodel.ChatViewModel;
import com.tortara.app.ui.viewmodel.NewChatViewModel;

import java.time.format.DateTimeFormatter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ClickHandler implements Function0<Unit> {
    public final int $r8$classId;
    /**
     * A Function2 in branches 0 to 2, and a Call in the default branch.
     */
    public final Object $callback;
    /**
     * The Chat, ChatViewModel or NewChatViewModel, or in the default branch a Function1 that
     * receives the CallTarget.
     */
    public final Object $item;
    /**
     * A State of String in branch 0, a User in branches 1 and 2, and a fallback display-name
     * String in the default branch.
     */
    public final Object $searchQuery$delegate;

    public ClickHandler(ViewModel viewModel, User user, Function2 function2, int i) {
        this.$r8$classId = i;
        this.$item = viewModel;
        this.$searchQuery$delegate = user;
        this.$callback = function2;
    }

    public ClickHandler(Object obj, Object obj2, Object obj3, int i) {
        this.$r8$classId = i;
        this.$item = obj;
        this.$callback = obj2;
        this.$searchQuery$delegate = obj3;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        Object obj = this.$item;
        Object obj2 = this.$searchQuery$delegate;
        Object obj3 = this.$callback;
        switch (this.$r8$classId) {
            case 0:
                DateTimeFormatter formatter = ChatListScreenKt.getTimeFormatter();
                String value = (String) ((State) obj2).getValue();
                Chat chat = (Chat) obj;
                // The State's current string is read at click time, not when the handler was
                // built, and is passed to getOtherUserId.
                String otherUserId = chat.getOtherUserId(value);
                // Chats without another user (groups) are opened with a fixed marker
                String target = otherUserId == null ? "group" : otherUserId;
                ((Function2) obj3).invoke(chat.getId(), target);
                return unit;
            case 1:
                ((ChatViewModel) obj).openChatWith(((User) obj2).getId(), new ComposeLambdaDispatch((Function2) obj3, 3));
                return unit;
            case 2:
                User user = (User) obj2;
                ((NewChatViewModel) obj).createChat(user.getId(), new UserActionCallback(2, (Function2) obj3, user));
                return unit;
            default:
                Call call = (Call) obj3;
                // The peer id is the first participant id, then the other user's id, then an empty
                // string. With no participants and no other user, the CallTarget gets an empty id.
                String str = (String) kotlin.collections.CollectionsKt.firstOrNull(call.getParticipantIds());
                if (str == null) {
                    User otherUser = call.getOtherUser();
                    str = otherUser != null ? otherUser.getId() : null;
                    if (str == null) {
                        str = "";
                    }
                }
                String str2 = str;
                User otherUser2 = call.getOtherUser();
                String displayName = otherUser2 != null ? otherUser2.getDisplayName() : null;
                if (displayName == null) {
                    // If there is no other user, or the other user has no display name, the
                    // captured string in $searchQuery$delegate names the call target.
                    displayName = (String) obj2;
                }
                String str3 = displayName;
                User otherUser3 = call.getOtherUser();
                // Avatar may stay null, but initials fall back to "??". For example, a call with
                // one participant "u1" and no other user yields CallTarget("u1", fallback name,
                // null, "??").
                String avatar = otherUser3 != null ? otherUser3.getAvatar() : null;
                User otherUser4 = call.getOtherUser();
                String initials = otherUser4 != null ? otherUser4.getInitials() : null;
                if (initials == null) {
                    initials = "??";
                }
                ((Function1) obj).invoke(new CallTarget(str2, str3, avatar, initials));
                return unit;
        }
    }
}
