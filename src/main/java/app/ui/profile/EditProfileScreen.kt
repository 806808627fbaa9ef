package app.ui.profile

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.tortara.app.R
import com.tortara.app.ui.viewmodel.EditProfileViewModel

@Composable
fun EditProfileScreen(
    onNavigateBack: () -> Unit,
    model: EditProfileViewModel = hiltViewModel()
) {
    val currentUser = model.currentUser.collectAsState()
    val isLoading = model.isLoading.collectAsState()
    val selectedAvatarUri = model.selectedAvatarUri.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    val successMessage = stringResource(R.string.edit_profile_success)

    // These hold the form's local edits, kept separate from the user in the model, so typing never
    // changes the loaded data until it is saved.
    val firstName = remember { mutableStateOf("") }
    val lastName = remember { mutableStateOf("") }
    val bio = remember { mutableStateOf("") }

    // Fill the form fields whenever the loaded user changes
    LaunchedEffect(currentUser.value) {
        // A null user leaves the fields as they are. Missing name or bio values become empty
        // strings because the text fields need non-null input.
        currentUser.value?.let { user ->
            firstName.value = user.firstName ?: ""
            lastName.value = user.lastName ?: ""
            bio.value = user.bio ?: ""
        }
    }
    // This collector starts once and lives as long as the screen. Each save success shows the
    // snackbar first and navigates back only after it is dismissed or times out; an error shows
    // its message.
    LaunchedEffect(Unit) {
        SaveProfileCollector(model, snackbarHostState, successMessage, onNavigateBack).collect()
    }

    // GetContent returns null if the picker is cancelled; that keeps the current selection.
    val avatarPickerLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri -> uri?.let(model::selectAvatar) }

    // The transparent container lets whatever is drawn behind this screen show through.
    Scaffold(
        topBar = {
            EditProfileTopBarLambda(
                onNavigateBack,
                model,
                isLoading,
                firstName,
                lastName,
                bio
            ).invoke(currentComposer, 0)
        },
        snackbarHost = {
            SnackbarHost(snackbarHostState)
        },
        containerColor = Color.Transparent
    ) { padding ->
        EditProfileContent(
            avatarPickerLauncher = avatarPickerLauncher,
            selectedAvatarUri = selectedAvatarUri,
            currentUser = currentUser,
            firstName = firstName,
            lastName = lastName,
            bio = bio,
            padding = padding
        )
    }
}
