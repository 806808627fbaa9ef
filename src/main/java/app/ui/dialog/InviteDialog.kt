/*
 * Lists the given contacts in a dialog whose only button is cancel. Tapping a row passes that
 * contact's user id to onAdd. The dialog does not close itself after a pick; the caller decides
 * whether to dismiss it.
 */
package app.ui.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.ui.compose.CallContactItem
import app.ui.compose.ContactPickerRow
import com.tortara.app.R

/** Picks a contact to bring into a call; [onAdd] gets the picked user id. */
@Composable
fun InviteDialog(contacts: List<CallContactItem>, onAdd: (String) -> Unit, onDismiss: () -> Unit) {
    // confirmButton is empty because tapping a row is the action. onDismiss runs both for the
    // cancel button and for a tap outside the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) } },
        title = { Text(stringResource(R.string.add_people)) },
        text = {
            if (contacts.isEmpty()) {
                Text(stringResource(R.string.calls_no_contacts))
            } else {
                LazyColumn {
                    // LazyColumn keys must be unique, so the list may hold each user id only once.
                    items(contacts, key = { it.userId }) { contact ->
                        androidx.compose.foundation.layout.Box(Modifier.fillMaxWidth().clickable { onAdd(contact.userId) }) {
                            ContactPickerRow(contact)
                        }
                    }
                }
            }
        },
    )
}
