/*
 * Draws a group-member row whose tick reflects the selected flag the caller passes; changing the
 * tick toggles that user in the view model.
 */
package app.ui.users

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.compose.Avatar
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.CreateGroupViewModel

/** The inside of a group-member card: avatar, name and the tick that selects the user. */
object UserRowContent {
    @Composable
    fun Content(user: User, selected: Boolean, viewModel: CreateGroupViewModel) {
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Avatar(user.avatar, user.initials, size = 40.dp)
            Spacer(Modifier.width(12.dp))
            Text(user.displayName, modifier = Modifier.weight(1f), fontWeight = FontWeight.Medium)
            // The tick does not flip by itself: it shows the new state only once the caller
            // recomposes with the view model's updated selection. The checked value passed in is
            // ignored, because each change is a toggle by id.
            Checkbox(checked = selected, onCheckedChange = { viewModel.toggleUserSelection(user.id) })
        }
    }
}
