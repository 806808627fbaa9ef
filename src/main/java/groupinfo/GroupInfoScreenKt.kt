/*
 * Shows the details screen for one group and wires it to GroupInfoViewModel. The model's flows are
 * collected as Compose state and passed to GroupInfoContent inside a Scaffold. Two boolean states,
 * editState and inviteState, are passed in as MutableState objects so the content can open either
 * overlay. This function then draws the rename dialog or the invite sheet over the screen.
 * SettingRow and ToggleRow are small row layouts for settings.
 */
@file:JvmName("GroupInfoScreenKt")

package groupinfo

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.ui.chats.ScaffoldSlots
import com.tortara.app.R
import com.tortara.app.ui.viewmodel.GroupInfoViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GroupInfoScreen(
    gid: String,
    onBack: () -> Unit,
    onLeft: () -> Unit,
    model: GroupInfoViewModel =
        hiltViewModel()
) {
    // Keyed on gid, so load runs on first composition and again whenever gid changes, but not on
    // every recomposition.
    LaunchedEffect(gid) { model.load(gid) }
    val ctx = LocalContext.current
    val group by model.group.collectAsState()
    val members by model.members.collectAsState()
    val contacts by model.contacts.collectAsState()
    val isAdmin by model.isAdmin.collectAsState()
    val handle by model.inviteHandle.collectAsState()
    // Kept both as the MutableState object and as a delegated var, so this function and
    // GroupInfoContent read and write the same flag.
    val editState = remember {
        mutableStateOf(false)
    }; var editOpen by editState
    val inviteState = remember {
        mutableStateOf(
            false
        )
    }; var inviteOpen by inviteState
    // Resolved during composition because stringResource is composable and cannot be called inside
    // the collect lambda below. model.maxMembers fills the format argument.
    val fullText = stringResource(
        R.string.broadcast_max_reached,
        model.maxMembers
    )
    // Shows a toast each time the group reports that it is full
    LaunchedEffect(Unit) {
        // collect suspends for as long as the screen stays composed. The Unit key starts it once
        // instead of restarting it on each recomposition.
        model.groupFull.collect {
                Toast
            .makeText(
                ctx,
                fullText,
                Toast.LENGTH_SHORT
            )
            .show()
        }
    }
    // GetContent delivers null when the user backs out of the picker, so only a chosen URI reaches
    // setPhoto.
    val launcher =
        rememberLauncherForActivityResult(
            ActivityResultContracts.GetContent()
        ) { uri -> if (uri != null) model.setPhoto(ctx, uri) }
    val bg = MaterialTheme.colorScheme.background
    // GroupInfoContent returns a function that is applied to the scaffold padding.
    // rememberUpdatedState wraps each value in a State so the content always reads the latest
    // value.
    Scaffold(topBar = { ScaffoldSlots(2, onBack).invoke(currentComposer, 0) }, containerColor = bg) { pad ->
        GroupInfoContent(
            model,
            onLeft,
            launcher,
            rememberUpdatedState(group),
            rememberUpdatedState(isAdmin),
            rememberUpdatedState(members),
            editState,
            rememberUpdatedState(handle),
            ctx,
            inviteState
        )(pad)
    }
    if (editOpen) {
        // remember seeds the field once, when the dialog enters composition, and uses an empty
        // name if group is null. Closing the dialog drops that state, so reopening re-seeds it
        // from the current group.
        var name by remember { mutableStateOf(group?.name ?: "") }
        // Only the confirm button calls rename, using the edited text. The outside tap and Cancel
        // just close the dialog.
        AlertDialog(onDismissRequest = {
            editOpen =
                false
        }, confirmButton = {
                TextButton(onClick = {
                    model.rename(name)
                    editOpen = false
                }) { Text(stringResource(android.R.string.ok)) }
            },
            dismissButton = {
                TextButton(onClick = { editOpen = false }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = {
                  Text(stringResource(R.string.group_name))
                 },
            text = {
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it }
                )
            })
    }
    if (inviteOpen) {
        // Both a swipe or outside-tap dismissal and the sheet's onDone clear the same flag.
        ModalBottomSheet(onDismissRequest = { inviteOpen = false }) {
            InviteContactsSheet(
                contacts,
                model,
                onDone = { inviteOpen = false }
            )
        }
    }
}

/**
 * The whole full-width row is the click target, and the label's weight fills the remaining width.
 */
@Composable
internal fun SettingRow(
    label: String,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical =
                10.dp
            )
            .clickable(onClick = {
                onClick()
            }),
        verticalAlignment =
            Alignment.CenterVertically
    ) { Text(label, modifier =
        Modifier
            .weight(1f)
    ) }
}

@Composable
internal fun ToggleRow(
    label: String,
    checked: Boolean,
    onChange: (Boolean) -> Unit
) {
    // The label's weight of 1f pushes the Switch to the row's end.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(
                vertical =
                    6.dp
                ),
        verticalAlignment =
            Alignment.CenterVertically
    ) { Text(label, modifier = Modifier
        .weight(1f)
    )
        // checked comes from the caller and onChange is handed straight to the Switch, so the
        // caller owns the toggle state.
        Switch(checked, onChange) }
}
