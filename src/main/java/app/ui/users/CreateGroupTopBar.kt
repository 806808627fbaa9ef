/*
 * Shows a check-mark action that creates a group through the view model, passing the entered name
 * and the selection callback.
 */
package app.ui.users

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.tortara.app.ui.viewmodel.CreateGroupViewModel

@Composable
fun RowScope.CreateGroupTopBar(
    viewModel: CreateGroupViewModel,
    onSelect: (String) -> Unit,
    selectedUsers: State<Set<String>>,
    query: MutableState<String>
) {
    // The create action only shows once members are selected and a name is entered
    if (selectedUsers.value.isNotEmpty() && query.value.isNotBlank()) {
        // The lambda reads query.value when tapped, not when composed, so createGroup gets the
        // name as it stands at the moment of the click.
        IconButton(
            onClick = { viewModel.createGroup(query.value, onSelect) },
            content = { Icon(imageVector = Icons.Default.Check, contentDescription = null) }
        )
    }
}
