/*
 * Builds the new-chat screen from the view model's contact list, search results and add-by-address
 * error, all collected as state. Typing in the search field restarts a search effect, and a text
 * that starts with the invite prefix instead asks the view model for a group preview. The list
 * body comes from a separate content builder that receives this screen's holders, including a
 * selected-user holder. Putting a user in that holder is what opens a chat, through an effect on
 * this screen. The item composables below draw the cards used by that list.
 */
package app.ui.users

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.Avatar
import app.ui.theme.AppColors
import app.ui.theme.ModifierFactory
import com.tortara.app.R
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.NewChatViewModel

/**
 * The new-chat screen and its parts: search users (or paste a group invite), add a contact by id,
 * quant address or handle@domain, and open a chat with a contact.
 */
object NewChatComponents {
    /**
     * A contact opens its chat; any other user found gets a contact request. A text starting with
     * "grpinv" shows the invite's group instead of users.
     */
    @JvmStatic
    @Composable
    fun newChatScreen(
        onNavigateBack: () -> Unit,
        onChatCreated: (String, String) -> Unit,
        onCreateGroup: () -> Unit,
        viewModel: NewChatViewModel,
    ) {
        val context = LocalContext.current
        // Raw text of the search field; it is trimmed before the invite check and the choice
        // between contacts and search results.
        val query = remember { mutableStateOf("") }
        val link = remember { mutableStateOf("") }
        // This screen only creates these holders and hands them to the list content, so they
        // survive recomposition here.
        val expanded = remember { mutableStateOf(false) }
        // Holds the user whose chat should open. It is typed Any?, so the effect below ignores any
        // value that is not a User.
        val selected = remember { mutableStateOf<Any?>(null) }
        val users = viewModel.users.collectAsState()
        val results = viewModel.searchResults.collectAsState()
        val addError = viewModel.addByAddressError.collectAsState()
        // Ids of the contact list, recomputed only when the collected list changes, then passed on
        // to the list content.
        val contactIds = remember { derivedStateOf { users.value.map { it.id }.toSet() } }
        val trimmed = query.value.trim()
        // The check runs on the trimmed text, so an invite pasted with spaces around it still
        // counts.
        val isInvite = trimmed.startsWith("grpinv")
        // Keyed by the trimmed text, so a preview is requested once per distinct invite text
        // rather than on each recomposition. Any text that is not an invite gives null.
        val invitePreview = remember(trimmed) { if (isInvite) viewModel.groupInvitePreview(trimmed) else null }
        // A blank query shows the contact list and any other text shows the search results. Both
        // the State and its current value are passed on.
        val shown = if (trimmed.isBlank()) users else results
        // Resolved here in composition so the list content can use these texts as plain strings.
        val requestSent = stringResource(R.string.users_request_sent)
        val joinSent = stringResource(R.string.users_join_request_sent)

        // Keyed by the raw text, so each keystroke cancels the running effect and starts a new one
        // with the same holder.
        LaunchedEffect(query.value) { DebouncedSearchEffect(viewModel, query) }
        // Runs whenever a user is placed in selected. A null or non-User value returns at once.
        LaunchedEffect(selected.value) {
            val user = selected.value as? User ?: return@LaunchedEffect
            // Clearing the holder before creating the chat means picking the same user later turns
            // null into that user and restarts the effect.
            selected.value = null
            // The view model reports the chat id, which goes to the caller together with the
            // picked user's id.
            viewModel.createChat(user.id) { chatId -> onChatCreated(chatId, user.id) }
        }

        // The transparent container lets whatever is drawn behind this screen show through.
        Scaffold(
            topBar = { NewChatTopBar(onNavigateBack).invoke(currentComposer, 0) },
            containerColor = Color.Transparent,
        ) { padding ->
            Column(modifier = Modifier.fillMaxSize().padding(padding)) {
                OutlinedTextField(
                    value = query.value,
                    onValueChange = { query.value = it },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    placeholder = { Text(stringResource(R.string.users_search_hint)) },
                    leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                    singleLine = true,
                    shape = RoundedCornerShape(16.dp),
                )
                // The list content is rebuilt from all the state above on each recomposition,
                // reading shown.value now and also receiving shown itself.
                LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = NewChatListContent(
                        isInvite, shown.value, query, viewModel, expanded, link, addError, context,
                        requestSent, joinSent, onCreateGroup, invitePreview, shown, contactIds, selected,
                    ),
                )
            }
        }
    }

    /** A found user: avatar, name and handle; a check mark for users already in the contacts. */
    @JvmStatic
    @Composable
    fun userSelectItem(user: User, onClick: () -> Unit, isSelected: Boolean) {
        // isSelected picks both the border colour and the trailing check mark, so the two never
        // disagree.
        Card(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = ModifierFactory.surfaceColor()),
            border = BorderStroke(1.dp, if (isSelected) AppColors.selectedBorder else ModifierFactory.borderColor()),
        ) {
            Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Avatar(user.avatar, user.initials, size = 44.dp, showBadge = true, badgeActive = user.isOnline)
                Spacer(Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(user.displayName, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    // The handle gets a leading @: username ana is shown as @ana.
                    Text("@" + user.username, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp, maxLines = 1)
                }
                if (isSelected) {
                    Icon(Icons.Default.CheckCircle, contentDescription = null, tint = AppColors.accent)
                }
            }
        }
    }

    /** The group a pasted invite points to, with a button asking to join it. */
    @JvmStatic
    @Composable
    fun groupInviteResultItem(groupName: String, onJoin: () -> Unit) {
        // The card itself is not clickable; only the join button acts.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = ModifierFactory.surfaceColor()),
        ) {
            Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                // A 44 dp circle in the accent colour at 12% opacity sits behind the group icon.
                Surface(modifier = Modifier.size(44.dp), shape = CircleShape, color = AppColors.accent.copy(alpha = 0.12f)) {
                    Box(contentAlignment = Alignment.Center) { Icon(Icons.Default.Group, contentDescription = null, tint = AppColors.accent) }
                }
                Spacer(Modifier.width(12.dp))
                // The name takes the free width between the icon and the button, and wraps to two
                // lines before an ellipsis.
                Text(groupName, modifier = Modifier.weight(1f), fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                Button(onClick = onJoin, shape = RoundedCornerShape(12.dp)) { Text(stringResource(R.string.chats_join_group)) }
            }
        }
    }

    /** A tappable card: tinted icon, title and a short explanation below it. */
    @JvmStatic
    @JvmName("newChatActionCard")
    @Composable
    fun newChatActionCard(icon: ImageVector, title: String, subtitle: String, tint: Color, onClick: () -> Unit) {
        // The whole card is clickable; the icon is 26 dp in the given tint, with the title and
        // subtitle stacked beside it.
        Card(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = ModifierFactory.surfaceColor()),
        ) {
            Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(26.dp))
                Spacer(Modifier.width(14.dp))
                Column {
                    Text(title, fontWeight = FontWeight.SemiBold)
                    Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                }
            }
        }
    }
}
