/*
 * Builds the chat overflow dropdown entries inside a ColumnScope. One-to-one chats get a leave
 * item plus an extra option, while group chats get only a delete item. Each click handler is
 * wrapped in remember so recompositions reuse the same action object. The leave and delete actions
 * are rebuilt only when their callback changes.
 */
package app.ui.chat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import app.chat.menu.MenuItemAction
import app.ui.compose.StateResetAction

class ChatMenuContent(
    private val isGroupChat: Boolean,
    private val onLeave: () -> Unit,
    private val onDelete: () -> Unit,
    private val showDeleteDialog: MutableState<Boolean>,
    private val menuExpanded: MutableState<Boolean>,
    private val unreadCount: State<Int>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Exactly one of leave or delete is emitted, chosen by the group flag.
        if (!isGroupChat) {
            DropdownMenuItem(
                text = ChatButtonLabels.leaveText,
                onClick = remember(onLeave) { MenuItemAction(onLeave, showDeleteDialog, 1) },
                leadingIcon = ChatButtonLabels.leaveIcon
            )
        } else {
            DropdownMenuItem(
                text = ChatButtonLabels.deleteText,
                onClick = remember(onDelete) { MenuItemAction(onDelete, showDeleteDialog, 2) },
                leadingIcon = ChatButtonLabels.deleteIcon
            )
        }
        if (!isGroupChat) {
            // With no remember keys, the first StateResetAction is kept for the life of this
            // composition, even if a later instance passes different states.
            DropdownMenuItem(
                text = ChatButtonLabels.extraOptionText,
                onClick = remember { StateResetAction(showDeleteDialog, menuExpanded, 4) },
                leadingIcon = ChatButtonLabels.extraOptionIcon,
                // Trailing indicator only shown while the count is positive
                trailingIcon = if (unreadCount.value > 0) ChatButtonLabels.extraOptionBadge else null
            )
        }
    }
}
