/*
 * Shows a dialog telling the user they were added to a group, with the group's name as the title
 * and inside the message text.
 */
@file:JvmName("GroupAddedNoticeKt")

package app.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Group
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tortara.app.R

/** Tells the user they were added to [groupName]; both buttons close the notice. */
@Composable
fun GroupAddedNotice(groupName: String, onOk: () -> Unit, onDismiss: () -> Unit) {
    // Tapping outside the dialog or pressing back calls onDismiss, just as the dismiss button
    // does. Only the confirm button calls onOk.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = { Icon(Icons.Filled.Group, contentDescription = null) },
        title = { Text(groupName) },
        text = { Text(stringResource(R.string.group_added_message, groupName)) },
        confirmButton = { TextButton(onClick = onOk) { Text(stringResource(R.string.group_added_ok)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.group_added_dismiss)) } },
    )
}
