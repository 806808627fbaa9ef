/*
 * Renders one blocked user as a Material 3 list row inside a column, with BlockedUserItemContent
 * filling the headline and leading slots and a ScreenButtonLambda bound to the view model in the
 * trailing slot.
 */
package app.ui.profile

import app.ui.compose.ComposableContent1
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.Color
import app.ui.auth.ScreenButtonLambda
import com.tortara.app.domain.model.BlockedUser
import com.tortara.app.ui.viewmodel.BlockedUsersViewModel

class BlockedUserItem(
    val blockedUser: BlockedUser,
    val viewModel: BlockedUsersViewModel
) : ComposableContent1<ColumnScope>() {

    @Composable
    override fun invoke(scope: ColumnScope) {
        // The headline and leading slots use the same content class with selectors 0 and 1. The
        // trailing button is invoked directly with the current composer. The transparent container
        // lets the parent's background show through.
        ListItem(headlineContent = { BlockedUserItemContent(blockedUser, 0).Content() }, leadingContent = { BlockedUserItemContent(blockedUser, 1).Content() }, trailingContent = { ScreenButtonLambda(3, viewModel, blockedUser).invoke(currentComposer, 0) }, colors = ListItemDefaults.colors(containerColor = Color.Transparent))
    }
}
