/*
 * Renders the group info screen body as a full-height column: a centered header with avatar, name
 * and member count taken from chatState, an edit row, a section title, a scrollable member list
 * and a leave row. The edit and leave rows pass editState and leaveState to FlagSetter objects
 * used as their click handlers. The member list content is a UserItemHandler built from the
 * member, chat and loading states, the view model and the navigation callback. Only chatState is
 * read here; the other states are passed through.
 */
package app.ui.chats

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.compose.Avatar
import app.ui.compose.UserItemHandler
import app.ui.theme.AppColors
import com.tortara.app.domain.model.Chat
import com.tortara.app.ui.viewmodel.ChatViewModel

/**
 * Composable that lays out the group info screen body.
 */
class GroupInfoContent2(
    private val membersState: State<List<String>?>,
    private val chatState: State<Chat?>,
    private val loadingState: State<Boolean>,
    private val viewModel: ChatViewModel,
    private val onNavigate: (String, String) -> Unit,
    private val editState: MutableState<Boolean>,
    private val leaveState: MutableState<Boolean>
) {
    @Composable
    fun invoke(padding: PaddingValues) {
        // Reading chatState through the delegate inside the composable makes the header recompose
        // whenever the chat changes.
        val chat by chatState
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The avatar fallback text is the first two characters of the name, so a chat
                // named "Design" passes "De"; a string resource is used only when the chat or its
                // name is null.
                Avatar(chat?.avatar, chat?.name?.take(2) ?: stringResource(2131755315), Modifier, 100.dp, false, false)
                Spacer(Modifier.height(16.dp))
                Text(
                    text = chat?.name ?: stringResource(2131755305),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineMedium
                )
                // The member count is the size of memberIds, or 0 when the chat or its list is
                // null.
                Text(
                    text = stringResource(2131755437, chat?.memberIds?.size ?: 0),
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            HorizontalDivider()
            // The FlagSetter is remembered without keys, so it is built once with editState and 4
            // and then kept across recompositions.
            ListItem(
                headlineContent = { Text(stringResource(2131755436)) },
                modifier = Modifier.clickable(onClick = remember { FlagSetter(editState, 4) }),
                leadingContent = { Icon(Icons.Default.Edit, contentDescription = null) }
            )
            HorizontalDivider()
            Text(
                text = stringResource(2131755436),
                modifier = Modifier.padding(16.dp),
                style = MaterialTheme.typography.titleSmall,
                color = AppColors.SectionHeader
            )
            val youLabel = stringResource(2131755687)
            val ownerLabel = stringResource(2131755477)
            // Keyed on every input, including both resolved labels, so the handler is rebuilt when
            // any of them changes.
            val onAction = remember(membersState, chatState, loadingState, viewModel, onNavigate, youLabel, ownerLabel) {
                UserItemHandler(membersState, viewModel, onNavigate, chatState, loadingState, youLabel, ownerLabel)
            }
            // weight(1f) gives the list all height left after the other children, which keeps the
            // leave row at the bottom while the members scroll.
            LazyColumn(modifier = Modifier.weight(1f), content = onAction)
            HorizontalDivider()
            // Like the edit row, this FlagSetter is remembered once, here with leaveState and 5.
            ListItem(
                headlineContent = { Text(stringResource(2131755435)) },
                modifier = Modifier.clickable(onClick = remember { FlagSetter(leaveState, 5) }),
                leadingContent = { Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = null) }
            )
        }
    }
}
