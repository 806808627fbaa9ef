/*
 * Draws the create-group screen as a top bar and a body that share two things owned by the caller:
 * the group-name holder and the set of selected member ids. The body shows the name editor, a
 * search field whose text goes to the view model, a count of selected members, and the filtered
 * contacts, each with a tick. Tapping a row or its tick runs a callback remembered for that user.
 * Neither composable keeps its own copy of the query, the selection or the list, so the caller
 * must pass the updated values back in for the screen to change.
 */
package app.ui.users

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.chats.GroupNameEditor
import app.ui.compose.Avatar
import app.ui.theme.AppColors
import com.tortara.app.R
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.CreateGroupViewModel

/** The create-group top bar: back, title, and the confirm button once members and a name are set. */
@Composable
fun CreateGroupTopBar(
    onNavigateBack: () -> Unit,
    viewModel: CreateGroupViewModel,
    onGroupCreated: (Any) -> Unit,
    selectedMemberIds: Set<String>,
    groupName: MutableState<String>,
) {
    // Wraps the selection in state that is refreshed on every recomposition without being
    // recreated. This way the bar's confirm action reads the latest set even if it captured the
    // holder earlier.
    val selected = rememberUpdatedState(selectedMemberIds)
    CreateGroupTopAppBar(onNavigateBack, viewModel, onGroupCreated, selected, groupName).invoke(currentComposer, 0)
}

/** The create-group body: the group's name, a contact filter and the contacts to tick. */
@Composable
fun CreateGroupContent(
    padding: PaddingValues,
    groupName: MutableState<String>,
    query: String,
    selectedMemberIds: Set<String>,
    filteredMembers: List<User>,
    viewModel: CreateGroupViewModel,
    isLoading: Boolean,
) {
    Column(modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp)) {
        GroupNameEditor(groupName)
        Spacer(Modifier.height(12.dp))
        // The field shows the query parameter, not a local copy, so typed text appears only once
        // the caller passes the new query back after setSearchQuery.
        OutlinedTextField(
            value = query,
            onValueChange = viewModel::setSearchQuery,
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text(stringResource(R.string.users_search_contacts)) },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            singleLine = true,
            shape = RoundedCornerShape(16.dp),
        )
        Spacer(Modifier.height(8.dp))
        // The count is the size of the passed set: three ticked contacts give the string filled
        // with 3.
        Text(
            stringResource(R.string.users_members_selected, selectedMemberIds.size),
            color = AppColors.accent,
            style = MaterialTheme.typography.titleSmall,
        )
        // The spinner replaces the list only while loading with nothing to show. A reload over
        // rows already on screen keeps them, and a finished load with no matches shows an empty
        // list.
        if (isLoading && filteredMembers.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = AppColors.accent) }
        } else {
            LazyColumn(contentPadding = PaddingValues(vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Rows are keyed by user id, so filtering keeps each remembered callback with its
                // user rather than with a position. The lazy list requires these ids to be unique.
                items(filteredMembers, key = { it.id }) { user ->
                    val onToggle = remember(viewModel, user) { UserActionCallback(0, viewModel, user) }
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable { onToggle(null) }.padding(vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Avatar(user.avatar, user.initials, size = 40.dp)
                        Spacer(Modifier.width(12.dp))
                        Text(user.displayName, modifier = Modifier.weight(1f), fontWeight = FontWeight.Medium)
                        // The tick only mirrors membership in the passed set, and changing it runs
                        // the same callback as tapping the row, so the row and the tick stay in
                        // step.
                        Checkbox(checked = user.id in selectedMemberIds, onCheckedChange = { onToggle(null) })
                    }
                }
            }
        }
    }
}
