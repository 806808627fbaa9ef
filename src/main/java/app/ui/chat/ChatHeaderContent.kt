/*
 * Renders a chat header row with an avatar, a one-line title and a status line beneath it,
 * switching between group and one-to-one content by a constructor flag. All data is read from
 * three State holders during composition, so the header recomposes when the chat, the other user
 * or the typing flag changes. For groups the chat supplies the avatar, title and member count.
 * Otherwise the user supplies them, and the status shows typing, online or offline. Every status
 * line ends with the encryption note.
 */
package app.ui.chat

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.tortara.app.R
import com.tortara.app.domain.model.Chat
import com.tortara.app.domain.model.User
import app.ui.compose.Avatar
import app.ui.theme.AppColors
import app.ui.compose.ComposableContent0

class ChatHeaderContent(
    private val isGroup: Boolean,
    private val chatState: State<Chat?>,
    private val userState: State<User?>,
    private val typingState: State<Boolean>
) : ComposableContent0() {
    @Composable
    override fun invoke() {
        // The avatar source follows the chat kind and is null when that state holds null or has no
        // avatar.
        val avatar: String? = if (isGroup) chatState.value?.avatar else userState.value?.avatar
        // Group initials are the first two characters of the chat name, uppercased; for example,
        // "design team" gives "DE". With no name, the whole localized group string is used. A
        // missing user or missing initials gives "??".
        val initials: String = if (isGroup) chatState.value?.name?.take(2)?.uppercase()
            ?: stringResource(R.string.group) else userState.value?.initials ?: "??"
        // The title falls back to a localized placeholder for each kind while its chat or user is
        // null or unnamed.
        val title: String = if (isGroup) chatState.value?.name ?: stringResource(R.string.group_chat)
            else userState.value?.displayName ?: stringResource(R.string.unknown_user)

        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The presence badge is shown only for one-to-one chats and is active only when the
            // user is online; a null user counts as offline.
            Avatar(avatar, initials, size = 40.dp, showBadge = !isGroup, badgeActive = userState.value?.isOnline ?: false)
            Spacer(Modifier.width(12.dp))
            Column {
                Text(
                    title,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleMedium
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (isGroup) {
                        // The member count shows 0 while the chat or its member list is null.
                        Text(
                            stringResource(R.string.members, chatState.value?.memberIds?.size ?: 0),
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    } else {
                        // Typing takes priority over presence, so an online user who is typing
                        // shows only the typing label.
                        if (typingState.value) {
                            Text(
                                stringResource(R.string.typing),
                                style = MaterialTheme.typography.bodySmall,
                                color = AppColors.mutedText
                            )
                        } else if (userState.value?.isOnline == true) {
                            Text(
                                stringResource(R.string.online),
                                style = MaterialTheme.typography.bodySmall,
                                color = AppColors.onlineGreen
                            )
                        } else {
                            Text(
                                stringResource(R.string.offline),
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                    // This note is appended after every status variant, with a leading middle dot
                    // as the separator.
                    Text(
                        " · ${stringResource(R.string.e2e_encrypted)}",
                        style = MaterialTheme.typography.bodySmall,
                        color = AppColors.onlineGreen
                    )
                }
            }
        }
    }
}
