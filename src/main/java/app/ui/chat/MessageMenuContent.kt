/*
 * Fills a message's dropdown menu with copy, reply, edit, delete, forward and pin entries, each
 * wrapping its callback in MenuItemAction with the shared expanded state and its own number. Copy
 * and reply always appear, edit, forward and pin depend on their flags, and delete depends on
 * whether its callback is non-null.
 */
package app.ui.chat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.chat.menu.MenuItemAction

class MessageMenuContent(
    private val onCopy: () -> Unit,
    private val onReply: () -> Unit,
    private val canEdit: Boolean,
    private val onEdit: () -> Unit,
    private val onDelete: (() -> Unit)?,
    private val canForward: Boolean,
    private val onForward: () -> Unit,
    private val canPin: Boolean,
    private val onPin: () -> Unit,
    private val expanded: MutableState<Boolean>
) {
    /**
     * Declared as a ColumnScope extension so it can be called from inside a menu's content block.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // Every entry shares the same expanded state but gets its own number, running from 3 for
        // copy to 8 for pin.
        DropdownMenuItem(text = ChatButtonLabels.copyItemText, onClick = MenuItemAction(onCopy, expanded, 3), leadingIcon = ChatButtonLabels.copyItemIcon)
        DropdownMenuItem(text = ChatButtonLabels.replyItemText, onClick = MenuItemAction(onReply, expanded, 4), leadingIcon = ChatButtonLabels.replyItemIcon)
        if (canEdit) DropdownMenuItem(text = ChatButtonLabels.editItemText, onClick = MenuItemAction(onEdit, expanded, 5), leadingIcon = ChatButtonLabels.editItemIcon)
        // Delete has no flag of its own: passing null for onDelete is what hides this entry.
        onDelete?.let {
            DropdownMenuItem(text = ChatButtonLabels.deleteItemText, onClick = MenuItemAction(it, expanded, 6), leadingIcon = ChatButtonLabels.deleteItemIcon)
        }
        if (canForward) DropdownMenuItem(text = ChatButtonLabels.forwardItemText, onClick = MenuItemAction(onForward, expanded, 7), leadingIcon = ChatButtonLabels.forwardItemIcon)
        if (canPin) DropdownMenuItem(text = ChatButtonLabels.pinItemText, onClick = MenuItemAction(onPin, expanded, 8), leadingIcon = ChatButtonLabels.pinItemIcon)
    }
}
