/*
 * Fills a lazy list for the new-chat screen, implementing (LazyListScope) -> Unit so it can serve
 * as list content. With a blank query it adds the invite card, then, if the panel is expanded, the
 * link input and, for links with the "grpinv" prefix, a group invite preview. Help and title rows
 * follow. It then adds either the group preview or one row per user.
 */
package app.ui.users

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.tortara.app.data.repository.GroupRepositoryImpl
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.NewChatViewModel

class NewChatListContent(
    private val isInvite: Boolean,
    private val users: List<Any>,
    private val query: MutableState<String>,
    private val viewModel: NewChatViewModel,
    private val expanded: MutableState<Boolean>,
    private val link: MutableState<String>,
    private val previewState: State<String?>,
    private val context: Context,
    private val groupTitle: String,
    private val groupDescription: String,
    private val onNavigateBack: () -> Unit,
    private val invitePreview: GroupRepositoryImpl.GroupInvitePreview?,
    private val usersState: State<List<Any>>,
    private val selectedIds: State<Set<String>>,
    private val selected: MutableState<Any?>
) : (LazyListScope) -> Unit {
    /**
     * Items appear on screen in the order they are added here.
     */
    override fun invoke(scope: LazyListScope) {
        if (query.value.isBlank()) {
            scope.item { NewChatInviteItem(viewModel, expanded) }
            if (expanded.value) {
                scope.item { NewChatInputItem(viewModel, link, previewState, context, groupTitle)(this) }
                // trim() means leading spaces in a pasted link do not hide the preview.
                if (link.value.trim().startsWith("grpinv")) {
                    scope.item { GroupInvitePreviewItem(viewModel, context, groupDescription, link)(this) }
                }
            }
            scope.item { InviteHelpItem(onNavigateBack)(this) }
            scope.item(content = NewChatTitleItem)
        }
        // isInvite chooses between the group preview and the user rows, so the two are never shown
        // together.
        if (isInvite) {
            scope.item { GroupPreviewItem(invitePreview, viewModel, context, groupDescription)(this) }
        }
        if (!isInvite) {
            @Suppress("UNCHECKED_CAST")
            val rows = UserListItem(users as List<User>, viewModel, context, groupTitle, selectedIds, selected)
            // The count comes from users.size, the same list given to UserListItem, so each index
            // maps to one user.
            scope.items(users.size) { index -> rows(this, index) }
        }
    }
}
