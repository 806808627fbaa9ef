/*
 * Body of the video tab, built from state holders and callbacks that the caller passes in; nothing
 * here keeps state of its own. Typing goes to model.setSearchQuery, and each recomposition chooses
 * one view from the current state values. selectedState is shared between the lists, which write
 * it when a user is tapped, and the dialog, which reads it and clears it. A call starts only
 * through onStartCall.
 */
package video

import app.ui.compose.ComposableContent1
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.tortara.app.R
import com.tortara.app.domain.model.Call
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.VideoChatsViewModel

/**
 * Body of the video tab: a header with back, the user search, then search results, the empty
 * state or the sections (frequent contacts, recent video calls, users). A tapped user is held in
 * selectedState until a call type is chosen in the dialog.
 */
internal class VideoChatsScreenContent(
    private val onBack: () -> Unit,
    private val model: VideoChatsViewModel,
    private val isLoadingState: State<Boolean>,
    private val searchQueryState: State<String>,
    private val filteredUsersState: State<List<User>>,
    private val selectedState: MutableState<User?>,
    private val videoCallsState: State<List<Call>>,
    private val frequentContactsState: State<List<User>>,
    private val onStartCall: (User, Boolean) -> Unit,
) : ComposableContent1<PaddingValues>() {

    @Composable
    override fun invoke(padding: PaddingValues) {
        // Every list gets this handler; a tap only records the user, and no call starts until a
        // dialog button is pressed.
        val onUserClick: (User) -> Unit = { selectedState.value = it }
        Column(Modifier.fillMaxSize().padding(padding)) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back)) }
                Text(stringResource(R.string.label_video_calls), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            }
            // The field is controlled: its text is searchQueryState's value, and each keystroke
            // goes to model.setSearchQuery rather than to local state.
            OutlinedTextField(
                value = searchQueryState.value,
                onValueChange = model::setSearchQuery,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                placeholder = { Text(stringResource(R.string.video_search_hint)) },
                singleLine = true
            )
            // Branches are tried in order and the first match wins, so while loading with empty
            // lists the spinner shows even if a query has been typed.
            when {
                // The spinner shows only while nothing is there yet; once any calls or users are
                // present, they stay visible during a reload.
                isLoadingState.value && videoCallsState.value.isEmpty() && filteredUsersState.value.isEmpty() ->
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                // A whitespace-only query counts as blank and falls through to the empty state or
                // the sections.
                searchQueryState.value.isNotBlank() -> SearchResultsContent(filteredUsersState.value, onUserClick)
                // Frequent contacts are not checked, so with no calls and no users the empty state
                // shows even if that list has entries.
                videoCallsState.value.isEmpty() && filteredUsersState.value.isEmpty() -> EmptyVideoChatsContent()
                else -> MainVideoChatsContent(videoCallsState.value, frequentContactsState.value, filteredUsersState.value, onUserClick)
            }
        }
        // Drawn after the column so it sits above the content. Both buttons clear the selection
        // before calling onStartCall, with true for a video call and false for a voice call.
        // Dismissing the dialog clears the selection and starts nothing.
        selectedState.value?.let { user ->
            AlertDialog(
                onDismissRequest = { selectedState.value = null },
                title = { Text(user.displayName) },
                confirmButton = {
                    TextButton(onClick = { selectedState.value = null; onStartCall(user, true) }) { Text(stringResource(R.string.video_start_call)) }
                },
                dismissButton = {
                    TextButton(onClick = { selectedState.value = null; onStartCall(user, false) }) { Text(stringResource(R.string.voice_call)) }
                }
            )
        }
    }
}
