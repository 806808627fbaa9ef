package app.ui.chats

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import java.time.format.DateTimeFormatter

import com.tortara.app.domain.model.Chat
import com.tortara.app.ui.viewmodel.ChatListViewModel

// Item content for the chat list: one ChatItem per index.
fun ChatListItemContent(
    chats: List<Chat>,
    searchText: State<String>,
    onItemAction: (String, String) -> Unit,
    viewModel: ChatListViewModel
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val chat = chats[index]
    val formatter: DateTimeFormatter = timeFormatter
    val query = searchText.value

    app.ui.chats.ChatItem(
        chat = chat,
        currentUserId = query,
        onClick = remember(chat, searchText, onItemAction) { ClickHandler(chat, onItemAction, searchText, 0) },
        onPin = remember(viewModel, chat) { ChatItemActions(viewModel, chat, 0) },
        onDelete = remember(viewModel, chat) { ChatItemActions(viewModel, chat, 1) }
    )
}
