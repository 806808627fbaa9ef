/*
 * Renders one lazy-list row for a group invite preview supplied by the caller. A non-null preview
 * shows its name through groupInviteResultItem with a cached click action, and null shows the
 * preview error text in the error colour with 8 dp padding. No lookup happens here, so the row
 * changes only when an instance with a different preview is composed.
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
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.ui.compose.ActionHandler

import com.tortara.app.R
import com.tortara.app.data.repository.GroupRepositoryImpl
import com.tortara.app.ui.viewmodel.NewChatViewModel

class GroupPreviewItem(
    val preview: GroupRepositoryImpl.GroupInvitePreview?,
    val viewModel: NewChatViewModel,
    val context: Context,
    val inviteLink: String
) {
    @Composable operator fun invoke(item: LazyItemScope, n: Int = 0) { val composer = currentComposer
        // The body is bypassed only when n has bit 16 set, bit 1 clear and the composer allows
        // skipping; n = 0 never skips.
        if ((n and 17) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(911264783, n, -1, "com.tortara.app.ui.screens.users.NewChatScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NewChatScreen.kt:291)")
            }
            val groupInvitePreview = preview
            if (groupInvitePreview != null) {
                composer.startReplaceGroup(2065051270)
                val groupName = groupInvitePreview.name
                composer.startReplaceGroup(-1041759026)
                // The ActionHandler is rebuilt when any of these four inputs changes; otherwise
                // the instance remembered from the last composition is reused.
                val changed = composer.changedInstance(viewModel) or composer.changed(groupInvitePreview) or composer.changedInstance(context) or composer.changed(inviteLink)
                var value = composer.rememberedValue()
                if (changed || value == Composer.Companion.Empty) {
                    value = ActionHandler(viewModel, groupInvitePreview, context, inviteLink, 13)
                    composer.updateRememberedValue(value)
                }
                val callback = value as () -> Unit
                composer.endReplaceGroup()
                NewChatComponents.groupInviteResultItem(groupName, callback)
                composer.endReplaceGroup()
            } else {
                // Each branch has a distinct group key, which lets Compose discard the other
                // branch's slots when the preview flips between null and non-null.
                composer.startReplaceGroup(2065619872)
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
