/*
 * Shows the card that opens or closes the invite-by-link panel. Tapping it clears the view model's
 * add-by-address error and flips the shared expanded flag that the list content reads.
 */
package app.ui.users

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.tortara.app.R
import com.tortara.app.ui.viewmodel.NewChatViewModel

@Composable
fun NewChatInviteItem(viewModel: NewChatViewModel, expanded: MutableState<Boolean>) {
    NewChatComponents.newChatActionCard(
        Icons.Default.PersonAdd,
        stringResource(R.string.invite_member_to_group),
        stringResource(R.string.create_group_invite_hint),
        MaterialTheme.colorScheme.onSurfaceVariant,
        remember(viewModel) {
            {
                // The error is cleared on every tap, whether the panel is opening or closing.
                viewModel.clearAddByAddressError()
                expanded.value = !expanded.value
            }
        }
    )
}
