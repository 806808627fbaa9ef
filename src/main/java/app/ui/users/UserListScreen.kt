/*
 * Lists users for starting a new chat, driven by NewChatViewModel's users and isLoading flows.
 * UserListScreen collects both as state and shows one of three bodies: a spinner, an empty
 * message, or a LazyColumn of UserListItem cards. Tapping a card asks the view model to create a
 * chat, then passes the chat id and user id to onUserSelected.
 */
package app.ui.users

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.tortara.app.R
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.NewChatViewModel
import app.ui.theme.AppColors
import app.ui.theme.ModifierFactory

/**
 * Draws one user as a flat, bordered card that fills the row width, with surface and border
 * colours taken from ModifierFactory.
 */
@Composable
fun UserListItem(
    user: User,
    onMessageClick: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = ModifierFactory.surfaceColor(),
            contentColor = MaterialTheme.colorScheme.onSurface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, ModifierFactory.borderColor())
    ) {
        // The Card has no onClick of its own, so clicks are handled only inside
        // UserListItemContent through onMessageClick.
        UserListItemContent(user, onMessageClick)
    }
}

/**
 * By default, viewModel is a Hilt-provided instance scoped to the current navigation destination.
 */
@Composable
fun UserListScreen(
    onNavigateBack: () -> Unit,
    onUserSelected: (String, String) -> Unit,
    viewModel: NewChatViewModel = hiltViewModel()
) {
    // collectAsState recomposes the screen whenever either flow emits, so the body branch below is
    // chosen again on each change.
    val users by viewModel.users.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()

    // The transparent container lets the background behind the screen show through, and the Box
    // applies the Scaffold padding so the body stays clear of the top bar.
    Scaffold(
        topBar = {
            UserListTopBar(onNavigateBack).invoke(currentComposer, 0)
        },
        containerColor = Color.Transparent
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentAlignment = Alignment.TopStart
        ) {
            // The spinner appears only while loading with no users yet. For example,
            // isLoading=true with users=[] gives the spinner, while isLoading=true with three
            // users keeps the list visible during a reload.
            if (isLoading && users.isEmpty()) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = AppColors.accent
                )
            } else if (users.isEmpty()) {
                // This branch runs only when users is empty and isLoading is false.
                Text(
                    text = stringResource(R.string.userlist_empty),
                    modifier = Modifier.align(Alignment.Center),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyLarge
                )
            } else {
                LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Each card's click lambda captures its own user, so the callback carries the
                    // id of the row that was tapped.
                    items(users) { user ->
                        UserListItem(user) {
                            // Opens (or creates) the chat, then reports its id together with the user's id
                            viewModel.createChat(user.id) { chatId ->
                                onUserSelected(chatId, user.id)
                            }
                        }
                    }
                }
            }
        }
    }
}
