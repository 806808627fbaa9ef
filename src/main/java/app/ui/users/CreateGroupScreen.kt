/*
 * Builds the group-creation screen. It collects the view model's user list, selected IDs, loading
 * flag and search query as Compose state. It passes them, with a locally remembered group name, to
 * a transparent Scaffold whose top bar and body hold the controls.
 */
package app.ui.users

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import com.tortara.app.ui.viewmodel.CreateGroupViewModel

@Composable
fun CreateGroupScreen(
    onNavigateBack: () -> Unit,
    onGroupCreated: (Any) -> Unit,
    viewModel: CreateGroupViewModel = hiltViewModel()
) {
    // The name is held only in this composition, not in the view model. The top bar and the
    // content get this same MutableState instance, and it resets when the screen leaves
    // composition.
    val groupName = remember { mutableStateOf("") }
    // Each collectAsState recomposes the screen whenever its view-model flow emits a new value.
    val filteredMembers by viewModel.users.collectAsState()
    val selectedMemberIds by viewModel.selectedUserIds.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val query by viewModel.searchQuery.collectAsState()

    androidx.compose.material3.Scaffold(
        topBar = {
            CreateGroupTopBar(
                onNavigateBack = onNavigateBack,
                viewModel = viewModel,
                onGroupCreated = onGroupCreated,
                selectedMemberIds = selectedMemberIds,
                groupName = groupName
            )
        },
        containerColor = androidx.compose.ui.graphics.Color.Transparent
    ) { padding ->
        CreateGroupContent(
            padding = padding,
            groupName = groupName,
            query = query,
            selectedMemberIds = selectedMemberIds,
            filteredMembers = filteredMembers,
            viewModel = viewModel,
            isLoading = isLoading
        )
    }
}
