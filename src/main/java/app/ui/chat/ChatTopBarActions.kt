/*
 * Draws the chat top bar's trailing actions: a voice call button, a video call button and an
 * overflow menu. Every call goes through onCallClick(targetId, isVideo, isGroup). The second flag
 * is true only for the video button, and the third is true only in the group branch. The overflow
 * menu's open state lives in the shared showMoreMenu. The class holds the same arguments so a
 * caller can keep these actions as a ComposableContent1<RowScope> and invoke them later inside a
 * row.
 */
package app.ui.chat

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.VideoCall
import androidx.compose.material3.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.ui.compose.GlassIconButton
import app.ui.theme.borderBrush
import app.ui.theme.menuContainerColor
import com.tortara.app.R
import com.tortara.app.domain.model.User
import app.ui.compose.ComposableContent1

/**
 * Sohbet üst çubuğu aksiyonları: sesli arama, görüntülü arama ve diğer menüsü.
 */
@Composable
fun RowScope.ChatTopBarActions(
    isGroupChat: Boolean,
    currentUserId: String,
    onCallClick: (String?, Boolean, Boolean) -> Unit,
    effectiveOtherUser: androidx.compose.runtime.State<User?>,
    showMoreMenu: MutableState<Boolean>,
    onDeleteChat: () -> Unit,
    onMarkAllRead: () -> Unit,
    showDeleteMessagesDialog: MutableState<Boolean>,
    unreadCount: androidx.compose.runtime.State<Int>
) {
    // One-to-one chats call the other user by id, while group chats pass a null target and rely on
    // the group flag.
    if (!isGroupChat) {
        // Stays null while the other participant is still loading; the call buttons do nothing
        // until an id is available.
        val targetUserId = effectiveOtherUser.value?.id

        // For example, a voice call to user "u1" becomes onCallClick("u1", false, false).
        GlassIconButton(
            onClick = { targetUserId?.let { onCallClick(it, false, false) } },
            contentDescription = stringResource(R.string.call),
            icon = Icons.Default.Call
        )
        Spacer(modifier = Modifier.width(8.dp))
        // This is the same as the voice button except that the video flag is true.
        GlassIconButton(
            onClick = { targetUserId?.let { onCallClick(it, true, false) } },
            contentDescription = stringResource(R.string.video_call),
            icon = Icons.Default.VideoCall
        )
        // Both branches end with the same 8.dp spacer, so the gap before the overflow button does
        // not depend on the chat type.
        Spacer(modifier = Modifier.width(8.dp))
    } else {
        // Group buttons do not wait for effectiveOtherUser, so they respond at once with a null
        // target.
        GlassIconButton(
            onClick = { onCallClick(null, false, true) },
            contentDescription = stringResource(R.string.call),
            icon = Icons.Default.Call
        )
        Spacer(modifier = Modifier.width(8.dp))
        GlassIconButton(
            onClick = { onCallClick(null, true, true) },
            contentDescription = stringResource(R.string.video_call),
            icon = Icons.Default.VideoCall
        )
        Spacer(modifier = Modifier.width(8.dp))
    }

    // The Box anchors the dropdown to the overflow button so the menu opens from its position.
    Box(contentAlignment = Alignment.TopStart) {
        GlassIconButton(
            onClick = { showMoreMenu.value = true },
            contentDescription = stringResource(R.string.more),
            icon = Icons.Default.MoreVert
        )

        // The menu is shown whenever showMoreMenu is true. The button sets it to true, dismissal
        // sets it to false, and any other holder of this state can also open or close the menu.
        DropdownMenu(
            expanded = showMoreMenu.value,
            onDismissRequest = { showMoreMenu.value = false },
            shape = RoundedCornerShape(18.dp),
            containerColor = menuContainerColor(),
            border = BorderStroke(1.dp, borderBrush())
        ) {
            // ChatMenuContent builds the menu's items as an object, and invoke(this) runs them in
            // the dropdown's own scope. It receives the same showMoreMenu and
            // showDeleteMessagesDialog states, so its writes to them reach this menu and the
            // dialog's owner.
            ChatMenuContent(
                isGroupChat,
                onDeleteChat,
                onMarkAllRead,
                showMoreMenu,
                showDeleteMessagesDialog,
                unreadCount
            ).invoke(this)
        }
    }
}

/** The top bar's actions as the lowered bar passes them (ChatTopBarContent). */
class ChatTopBarActions(
    private val isGroupChat: Boolean,
    private val currentUserId: String,
    private val onCallClick: (String?, Boolean, Boolean) -> Unit,
    private val effectiveOtherUser: androidx.compose.runtime.State<User?>,
    private val showMoreMenu: MutableState<Boolean>,
    private val onDeleteChat: () -> Unit,
    private val onMarkAllRead: () -> Unit,
    private val showDeleteMessagesDialog: MutableState<Boolean>,
    private val unreadCount: androidx.compose.runtime.State<Int>,
) : ComposableContent1<RowScope>() {
    /**
     * This forwards every constructor value, in declaration order, to the RowScope extension of
     * the same name with the given scope as receiver. A parameter added to one must therefore be
     * added to both.
     */
    @Composable
    override fun invoke(scope: RowScope) = scope.ChatTopBarActions(
        isGroupChat, currentUserId, onCallClick, effectiveOtherUser, showMoreMenu,
        onDeleteChat, onMarkAllRead, showDeleteMessagesDialog, unreadCount,
    )
}
