/*
 * Shows the current user's blocked accounts and lets each one be unblocked. The screen reads two
 * state streams from BlockedUsersViewModel, the blocked list and a loading flag, and picks one of
 * three states from them: a spinner, an empty message or a scrolling list of cards. Pressing a
 * card's button only calls unblock on the view model with that user's id. The list on screen
 * changes only when the view model emits a new blocked list, because the screen keeps no copy of
 * its own.
 */
package app.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.tortara.app.R
import com.tortara.app.ui.viewmodel.BlockedUsersViewModel

@Composable
fun BlockedUsersScreen(
            onNavigateBack: () -> Unit,
            viewModel: BlockedUsersViewModel = hiltViewModel()
        ) {
            // collectAsState subscribes while the screen is in composition, and each new emitted
            // list recomposes the content below; with no argument it needs a StateFlow, which
            // supplies the first value.
            val blockedUsers = viewModel.blocked.collectAsState()
            val loading = viewModel.loading.collectAsState()

            // The top bar receives onNavigateBack, and the Scaffold's inner padding is applied
            // before the 16dp margin so content clears the bar.
            Scaffold(topBar = { BlockedUsersTopBarLambda(onNavigateBack).invoke(currentComposer, 0) }, containerColor = Color.Transparent) { pad ->
                Box(Modifier.fillMaxSize().padding(pad).padding(16.dp), contentAlignment = Alignment.TopStart) {
                    // The spinner appears only on a load with nothing to show yet; for example,
                    // loading = true with 3 users keeps the list visible instead of blanking it
                    // during a reload.
                    if (loading.value && blockedUsers.value.isEmpty()) {
                        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                    } else if (blockedUsers.value.isEmpty()) {
                        Column(Modifier.align(Alignment.Center), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            Icon(Icons.Default.Block, null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
                            Text(stringResource(R.string.no_blocked_users), color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    } else {
                        LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Keying by id ties each row's composition to its user, so removing
                            // one user does not move state onto another row; LazyColumn rejects
                            // duplicate keys, so ids must be unique within the list.
                            items(blockedUsers.value, key = { it.id }) { u ->
                                ElevatedCard(shape = RoundedCornerShape(10.dp), modifier = Modifier.fillMaxWidth()) {
                                    Row(Modifier.padding(horizontal = 12.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                                        // weight(1f) gives the name column all the width the
                                        // button does not need, which keeps the button at the
                                        // right edge.
                                        Column(Modifier.weight(1f)) {
                                            Text(u.displayName, fontWeight = FontWeight.SemiBold)
                                            Text(u.username, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                        }
                                        // Nothing is removed here; the row disappears only after
                                        // viewModel.blocked emits a list without this id.
                                        FilledTonalButton(onClick = { viewModel.unblock(u.id) }) {
                                            Icon(Icons.Default.LockOpen, null, Modifier.size(16.dp))
                                            Spacer(Modifier.width(4.dp))
                                            Text(stringResource(R.string.unblock_short), style = MaterialTheme.typography.labelSmall)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
