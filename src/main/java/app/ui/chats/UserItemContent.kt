/*
 * Draws one row of a lazy user list, choosing the group member row or the home screen row by the
 * mode that each public constructor fixes. Constructor arguments sit in loosely typed slots and
 * are cast back inside invoke, so each slot means something different in each mode and the casts
 * depend on the constructor that filled it. Click, block and delete handlers are built with
 * remember and passed to the row composables.
 */
package app.ui.chats

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import app.ui.compose.Avatar
import app.ui.home.BlockToggleAction
import app.ui.home.SelectUserAction
import app.ui.home.UserListItem
import com.tortara.app.domain.model.Chat
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.ChatViewModel
import com.tortara.app.ui.viewmodel.HomeViewModel

// Row content for a user list: mode 0 is a group member row, mode 1 a home screen user row.
class UserItemContent private constructor(
    private val mode: Int,
    private val users: List<User>,
    private val actionHandler: ViewModel,
    private val lifecycle: Any,
    private val chatState: Any,
    private val selectedUserState: Any,
    private val label: String,
    private val listState: Any
) {
    /**
     * Mode 0 slot mapping: onNavigate goes into lifecycle and ownerLabel into listState, while
     * label is appended to the selected user's name.
     */
    constructor(
        users: List<User>,
        viewModel: ChatViewModel,
        onNavigate: (String, String) -> Unit,
        chatState: State<Chat?>,
        selectedUserState: State<String?>,
        label: String,
        ownerLabel: String
    ) : this(0, users, viewModel, onNavigate, chatState, selectedUserState, label, ownerLabel)

    /**
     * Mode 1 slot mapping: context goes into lifecycle, showSnackbar into chatState, message into
     * label and deleteState into listState.
     */
    constructor(
        users: List<User>,
        viewModel: HomeViewModel,
        context: Context,
        message: String,
        showSnackbar: (String) -> Unit,
        selectState: MutableState<String?>,
        deleteState: MutableState<String?>
    ) : this(1, users, viewModel, context, showSnackbar, selectState, message, deleteState)

    @Composable
    fun LazyItemScope.invoke(i: Int) {
        // i must be a valid index into users, or the list access throws.
        val user = users[i]
        if (mode == 0) {
            // These casts follow the slot order of the first secondary constructor.
            val currentChat = chatState as State<Chat?>
            val selectedId = selectedUserState as State<String?>
            val viewModel = actionHandler as ChatViewModel
            val callback = lifecycle as (String, String) -> Unit
            val ownerLabel = listState as String

            val isGroupOwner = user.id == currentChat.value?.ownerId
            // For the selected row with username "ana" and label "L", the headline reads "ana L".
            val isSelected = user.id == selectedId.value
            ListItem(
                headlineContent = {
                    Text(if (isSelected) "${user.username} $label" else user.username)
                },
                // The selected user's own row is not clickable
                modifier = if (isSelected) {
                    Modifier
                } else {
                    // The handler pairs the view model, the user and the navigation callback with
                    // 1, and it is rebuilt only when one of those changes.
                    Modifier.clickable(
                        onClick = remember(viewModel, user, callback) { ClickHandler(viewModel, user, callback, 1) }
                    )
                },
                supportingContent = {
                    if (isGroupOwner) {
                        // Only the owner's row shows supporting text; the other rows leave this
                        // slot empty.
                        Text(ownerLabel)
                    }
                },
                leadingContent = {
                    Avatar(user.avatar, user.username, Modifier, 40.dp, false, false)
                },
                colors = ListItemDefaults.colors(containerColor = Color.Transparent)
            )
        } else {
            val viewModel = actionHandler as HomeViewModel
            val context = lifecycle as Context
            val showSnackbar = chatState as (String) -> Unit

            // The message string reaches BlockToggleAction through the label slot.
            val blockHandler = remember(user, viewModel, context, label, showSnackbar) { BlockToggleAction(user, viewModel, context, label, showSnackbar) }
            // Both row actions use SelectUserAction and differ by the trailing 0 or 1 and by the
            // state they get: the select state on tap and the delete state on delete. Because they
            // are keyed only on user, each keeps the first state object it received.
            val onUserClick = remember(user) { SelectUserAction(user, selectedUserState as MutableState<String?>, 0) }
            val onDeleteClick = remember(user) { SelectUserAction(user, listState as MutableState<String?>, 1) }
            UserListItem(
                user = user,
                onBlockToggle = blockHandler,
                onSelect = onUserClick,
                onDelete = onDeleteClick,
                modifier = Modifier
            )
        }
    }
}
