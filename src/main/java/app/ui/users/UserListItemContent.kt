/*
 * Draws one user row: an avatar with an online badge, the name and handle, and a trailing message
 * button that runs the caller's callback. The row itself is not clickable; only the button acts.
 */
package app.ui.users

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.Avatar
import com.tortara.app.domain.model.User

/** Row of the user list: avatar, name and handle, and the button that opens the chat. */
@Composable
internal fun UserListItemContent(user: User, onMessageClick: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // The badge is always shown; user.isOnline only chooses its active look.
        Avatar(user.avatar, user.initials, size = 44.dp, showBadge = true, badgeActive = user.isOnline)
        Spacer(Modifier.width(12.dp))
        // The text column takes the width left by the avatar and the button, so a long name
        // ellipsizes instead of pushing the button off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(user.displayName, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text("@" + user.username, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp, maxLines = 1)
        }
        IconButton(onClick = onMessageClick) { UserListMessageIconComposable.INSTANCE.invoke(currentComposer, 0) }
    }
}
