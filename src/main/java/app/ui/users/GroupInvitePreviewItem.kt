/*
 * Renders one lazy-list row that turns the text in queryState into a group invite preview from the
 * view model, then shows either a clickable result or an error line. The preview is cached in the
 * composition and recomputed only when the query text changes. The click action is cached
 * separately and rebuilt when the view model, preview, context or invite link changes. Each branch
 * sits in its own replace group, so switching between them replaces the row's slots.
 */
package app.ui.users

import android.content.Context

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.ui.compose.ActionLambda

import com.tortara.app.R
import com.tortara.app.data.repository.GroupRepositoryImpl
import com.tortara.app.ui.viewmodel.NewChatViewModel

class GroupInvitePreviewItem(
    val viewModel: NewChatViewModel,
    val context: Context,
    val inviteLink: String,
    val queryState: MutableState<String>
) {
    @Composable operator fun invoke(item: LazyItemScope, n: Int = 0) { val composer = currentComposer
        // The body runs unless n has bit 16 set and bit 1 clear while the composer may skip. With
        // the default n = 0, 0 != 16, so the row is always composed; otherwise skipToGroupEnd
        // keeps the previous output.
        if ((n and 17) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(1754986638, n, -1, "com.tortara.app.ui.screens.users.NewChatScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NewChatScreen.kt:240)")
            }
            val query = queryState
            val value = query.value
            composer.startReplaceGroup(-1041868447)
            val changed = composer.changed(value)
            var value2 = composer.rememberedValue()
            if (changed || value2 == Composer.Companion.Empty) {
                // Leading and trailing spaces are dropped before the lookup, so " abc " and "abc"
                // give the same preview. A null result takes the error branch.
                value2 = viewModel.groupInvitePreview(query.value.trim())
                composer.updateRememberedValue(value2)
            }
            val groupInvitePreview = value2 as GroupRepositoryImpl.GroupInvitePreview?
            composer.endReplaceGroup()
            if (groupInvitePreview != null) {
                composer.startReplaceGroup(2062061320)
                val groupName = groupInvitePreview.name
                composer.startReplaceGroup(-1041854500)
                val changed2 = composer.changedInstance(viewModel) or composer.changed(groupInvitePreview) or composer.changedInstance(context) or composer.changed(inviteLink)
                var valueCallback = composer.rememberedValue()
                if (changed2 || valueCallback == Composer.Companion.Empty) {
                    valueCallback = ActionLambda(viewModel, groupInvitePreview, context, inviteLink, queryState, 6)
                    composer.updateRememberedValue(valueCallback)
                }
                // The cast treats ActionLambda as a () -> Unit, and the same instance is reused
                // across recompositions until one of the keys above changes.
                val actionHandler = valueCallback as () -> Unit
                composer.endReplaceGroup()
                NewChatComponents.groupInviteResultItem(groupName, actionHandler)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(2062906504)
                val s = stringResource(R.string.preview_error)
                val bodyMedium = MaterialTheme.typography.bodyMedium
                val errorColor = MaterialTheme.colorScheme.error
                val modifier = Modifier.Companion.padding(8.dp)
                Text(
                    text = s,
                    modifier = modifier,
                    color = errorColor,
                    style = bodyMedium
                )
                composer.endReplaceGroup()
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            return
        }
        composer.skipToGroupEnd()
    }
}
