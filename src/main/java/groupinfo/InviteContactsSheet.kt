/*
 * Renders a scrollable column of contact names under a title. A tap calls model.invite with that
 * user's id and then onDone, in that order, without waiting for the invite.
 */
package groupinfo

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tortara.app.domain.model.User
import com.tortara.app.R
import com.tortara.app.ui.viewmodel.GroupInfoViewModel

/** The add-member sheet: one row per contact; a tap invites that contact and closes the sheet. */
@Composable
internal fun InviteContactsSheet(contacts: List<User>, model: GroupInfoViewModel, onDone: () -> Unit) {
    // Padding comes after verticalScroll, so it sits inside the scrolled content and scrolls with
    // the rows.
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text(stringResource(R.string.group_add_member_title), style = MaterialTheme.typography.titleMedium)
        // With no contacts the title stays and this hint replaces the rows; the loop below then
        // draws nothing.
        if (contacts.isEmpty()) {
            Text(stringResource(R.string.group_no_contacts), modifier = Modifier.padding(vertical = 12.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // Each row spans the full width, so a tap anywhere on the line selects that contact.
        contacts.forEach { user ->
            Text(
                user.displayName,
                modifier = Modifier.fillMaxWidth().clickable { model.invite(user.id); onDone() }.padding(vertical = 12.dp),
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}
