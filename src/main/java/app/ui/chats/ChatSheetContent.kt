/*
 * Builds the bottom sheet body for one chat as a composable lambda run in a ColumnScope: a header
 * row, a divider, then a pin and a delete option, stacked in a full-width column padded above the
 * navigation bar. The pin label reads unpin when chat.isPinned is true and pin otherwise. Each
 * option's click is a MenuItemAction built from its callback, the shared sheetVisible state and a
 * fixed number (12 for pin, 13 for delete), and it is remembered, so it is rebuilt only when that
 * callback changes.
 */
package app.ui.chats

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import app.chat.menu.MenuItemAction
import com.tortara.app.R
import com.tortara.app.domain.model.Chat

// Content of the chat's bottom sheet: header, divider and the pin / delete actions.
fun ChatSheetContent(
    chat: Chat,
    onPin: () -> Unit,
    onDelete: () -> Unit,
    name: String,
    imageUrl: String,
    online: Boolean,
    title: String,
    sheetVisible: MutableState<Boolean>
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header with avatar and name
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 0.dp, end = 20.dp, bottom = 14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The name feeds the avatar as its initials. The online flag drives both showBadge and
            // badgeActive, so an online chat shows an active badge and an offline one shows none.
            app.ui.compose.Avatar(
                initials = name,
                avatar = imageUrl,
                size = 44.dp,
                showBadge = online,
                badgeActive = online
            )
            // Puts a 12 dp gap between the 44 dp avatar and the title.
            Spacer(Modifier.width(12.dp))
            // Shows title, not name, so the header text can differ from the avatar initials.
            Text(
                text = title,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
        }

        // Divider
        HorizontalDivider(
            color = MaterialTheme.colorScheme.outline
        )

        // Actions
        app.ui.chats.menuOption(
            icon = Icons.Default.PushPin,
            label = stringResource(id = if (chat.isPinned) R.string.unpin_chat else R.string.pin_chat),
            tint = MaterialTheme.colorScheme.onSurface,
            onClick = remember(onPin) { MenuItemAction(onPin, sheetVisible, 12) }
        )

        // Delete is tinted with the theme's error colour to set it apart from the pin option,
        // which uses onSurface.
        app.ui.chats.menuOption(
            icon = Icons.Default.Delete,
            label = stringResource(R.string.action_delete_chat),
            tint = MaterialTheme.colorScheme.error,
            onClick = remember(onDelete) { MenuItemAction(onDelete, sheetVisible, 13) }
        )

        // Leaves 8 dp below the last option, inside the navigation-bar padding.
        Spacer(Modifier.height(8.dp))
    }
}
