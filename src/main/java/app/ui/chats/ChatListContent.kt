/*
 * Renders the chat screen body: the brand header, a title and a search field, then one view chosen
 * for the remaining space. The text in inviteText drives both the search field and that choice.
 * When it holds the invite marker, the area shows a join card built from
 * viewModel.groupInvitePreview. Otherwise it shows a spinner, an empty message or the chat rows
 * from groups. Search edits and join requests go back to the view model, and row taps reach
 * onChatClick through chatListItems.
 */
package app.ui.chats

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.compose.NixelBrandHeader as BrandHeader
import app.ui.compose.GroupInviteCard
import app.ui.theme.ProgressIndicatorColor
import com.tortara.app.R
import com.tortara.app.domain.model.Chat
import com.tortara.app.ui.viewmodel.ChatListViewModel

/**
 * The State parameters are read inside the body, so a change to any of them recomposes this
 * screen. Together, groups, loading and inviteText pick which view fills the area under the search
 * field.
 */
@Composable
fun ChatListContent(
    padding: PaddingValues,
    inviteText: State<String>,
    onBackClick: () -> Unit,
    viewModel: ChatListViewModel,
    groups: State<List<Chat>>,
    selection: State<String>,
    onChatClick: (String, String) -> Unit,
    loading: State<Boolean>
) {
    // The context and the message below are taken during composition because the join callback
    // runs later, outside composition, where LocalContext and stringResource can't be read.
    val context = LocalContext.current
    val alreadyExistsMessage = stringResource(
        R.string.this_group_already_exists_in_chats
    )
    // Text holding a group invite shows the invite preview instead of the chat list
    val isInvite = inviteText.value.trim().contains("grpinv", false)
    Column(
        modifier = Modifier.fillMaxSize().padding(padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BrandHeader(onBackClick, true)
        Text(
            text = stringResource(
                R.string.chats
            ),
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 10.dp)
        )
        // The field displays inviteText while edits go to setSearchQuery, so typed characters
        // appear only once the caller's inviteText reflects the new query; that same text then
        // decides between the invite view and the search views.
        ChatsSearchField(
            query = inviteText.value,
            onQueryChange = viewModel::setSearchQuery
        )
        Spacer(
            modifier = Modifier.height(10.dp)
        )
        // weight(1f) gives this Box the height left below the header, title, field and spacer,
        // which bounds the LazyColumn and lets the spinner and the empty message center in that
        // space.
        Box(
            modifier = Modifier.fillMaxWidth().weight(1f)
        ) {
            // The marker must appear in lowercase because the match uses ignoreCase false; for
            // example, text containing "GRPINV" takes the else branch and is treated as a search
            // query.
            if (isInvite) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Keyed on the raw text, the preview is computed again only when the text
                    // changes, not on every recomposition; a null result shows the error text
                    // instead of a card.
                    val preview = remember(inviteText.value) {
                        viewModel.groupInvitePreview(inviteText.value.trim())
                    }
                    if (preview != null) {
                        GroupInviteCard(
                            preview.name,
                            {
                                // A request that is not sent (this device is already in the
                                // group, or the invite can't be used) is reported; a sent join
                                // request shows nothing.
                                viewModel.requestJoinGroup(preview.handle) { sent -> if (!sent) {
                                    Toast.makeText(
                                        context,
                                        alreadyExistsMessage,
                                        Toast.LENGTH_LONG
                                    ).show()
                                } }
                            },
                            null
                        )
                    } else {
                        Text(
                            text = stringResource(
                                R.string.invite_could_not_be_read
                            ),
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodyMedium,
                            modifier = Modifier.padding(8.dp)
                        )
                    }
                }
            } else {
                // The spinner replaces the content only while loading with nothing to show; if
                // groups already has entries during a reload, the list stays on screen.
                if (loading.value && groups.value.isEmpty()) {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = ProgressIndicatorColor
                    )
                } else {
                    if (groups.value.isEmpty()) {
                        Column(
                            modifier = Modifier.fillMaxSize().padding(32.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Untrimmed length is checked, so a query of only spaces counts as a
                            // search and shows the no-match wording rather than the no-groups
                            // wording.
                            Text(
                                text = if (inviteText.value.length > 0) {
                                    stringResource(R.string.no_chats_match)
                                } else {
                                    stringResource(R.string.no_groups_yet)
                                },
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.titleLarge
                            )
                            Spacer(
                                modifier = Modifier.height(8.dp)
                            )
                            Text(
                                text = if (inviteText.value.length > 0) {
                                    stringResource(R.string.try_a_friendly_name_or_id)
                                } else {
                                    stringResource(R.string.create_a_group)
                                },
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    } else {
                        // Rows get 16dp side insets, 4dp above the first row and none below the
                        // last, with 9dp between rows.
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(16.dp, 4.dp, 16.dp, 0.dp),
                            verticalArrangement = Arrangement.spacedBy(9.dp)
                        ) {
                            // The current user id goes in as a state; a row reads it when tapped
                            // to tell the peer of a 1:1 chat.
                            chatListItems(
                                groups = groups.value,
                                selection = selection,
                                onChatClick = onChatClick,
                                viewModel = viewModel
                            )
                        }
                    }
                }
            }
        }
    }
}
