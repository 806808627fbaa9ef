/*
 * Click action for a chat row. Selector 0 toggles the pin on the chat and any other value deletes
 * it, both through ChatListViewModel using the chat's id.
 */
package app.ui.chats;

import com.tortara.app.domain.model.Chat;
import com.tortara.app.ui.viewmodel.ChatListViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ChatItemActions implements Function0 {
    public final int $r8$classId;
    public final Chat $chat;
    public final ChatListViewModel $viewModel;

    public ChatItemActions(ChatListViewModel chatListViewModel, Chat chat, int i) {
        this.$r8$classId = i;
        this.$viewModel = chatListViewModel;
        this.$chat = chat;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Only 0 is checked, so 1 or any other value takes the delete branch.
        switch (this.$r8$classId) {
            case 0:
                this.$viewModel.togglePin(this.$chat.getId());
                return Unit.INSTANCE;
            default:
                this.$viewModel.deleteChat(this.$chat.getId());
                return Unit.INSTANCE;
        }
    }
}
