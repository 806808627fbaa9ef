/*
 * Reads the view model's call list as Compose state and shows either a centered empty-list message
 * or a lazy list of rows. Each row gets two callbacks built here: a click that calls the peer back
 * with the call's own video flag, and a delete routed to the view model. CallItem keeps the row's
 * long-press menu state and passes it, with a derived name, to a ten-argument CallItem whose
 * result becomes the card's content.
 */
@file:JvmName("CallsScreenKt")

package app.chat.menu

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.theme.ModifierFactory
import com.tortara.app.R
import com.tortara.app.domain.model.Call
import com.tortara.app.domain.model.CallStatus
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.CallsViewModel

/** The Calls tab: the call history, newest first; a row calls the peer back the same way. */
@Composable
fun CallsScreen(modifier: Modifier, onStartCall: (User, Boolean) -> Unit, onBack: () -> Unit, viewModel: CallsViewModel) {
    // collectAsState recomposes the screen each time the view model emits a new list.
    val calls by viewModel.calls.collectAsState()
    // An empty list shows only the message; the early return keeps the LazyColumn out of
    // composition.
    if (calls.isEmpty()) {
        Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(stringResource(R.string.calls_no_calls), color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        return
    }
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Keying by call id ties each row's remembered state to its call, not its position, when
        // calls are removed. The click peer is otherUser, else a User built from the first
        // participant id; with neither, the click does nothing.
        items(calls, key = { it.id }) { call ->
            CallItem(
                call,
                onClick = {
                    val peer = call.otherUser ?: call.participantIds.firstOrNull()?.let { User(id = it) }
                    if (peer != null) onStartCall(peer, call.isVideo)
                },
                onDelete = { viewModel.deleteCall(call.id) },
            )
        }
    }
}

/** One history row; a long press opens its menu, whose item deletes the row. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CallItem(call: Call, onClick: () -> Unit, onDelete: () -> Unit) {
    // Set to true by a long press and handed to the row content as the menu's open state.
    val menuExpanded = remember { mutableStateOf(false) }
    // The first participant id cut to 8 characters, e.g. "a1b2c3d4e5" gives "a1b2c3d4"; empty when
    // there are no participants.
    val fallbackName = call.participantIds.firstOrNull()?.take(8) ?: ""
    Card(
        modifier = ModifierFactory.cardBackground(16, Modifier.fillMaxWidth())
            .combinedClickable(onClick = onClick, onLongClick = { menuExpanded.value = true }),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent, contentColor = MaterialTheme.colorScheme.onSurface),
        content = remember(call, onClick, onDelete) {
            // Rebuilt only when the call or a callback changes. The missed flag comes from
            // CallStatus.MISSED, and the title is the display name or the fallback.
            CallItem(
                call.otherUser, fallbackName, call.status == CallStatus.MISSED, call.isOutgoing, call,
                onClick, "", call.otherUser?.displayName ?: fallbackName, menuExpanded, onDelete,
            )
        },
    )
}
