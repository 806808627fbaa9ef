/*
 * Renders a lazy-list action card with the group icon, the invite-help title and subtitle strings,
 * and the app's action colour. The click handler wraps onClick in an ActionInvoker that is
 * remembered in the composition and rebuilt only when onClick changes.
 */
package app.ui.users

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Group
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource

import app.ui.compose.ActionInvoker
import app.ui.theme.AppColors

import com.tortara.app.R

class InviteHelpItem(
    val onClick: () -> Unit
) {
    @Composable operator fun invoke(item: LazyItemScope, n: Int = 0) { val composer = currentComposer
        // With the default n = 0 the test 0 != 16 holds, so the card is composed. skipToGroupEnd
        // runs only when n carries bit 16 without bit 1 and skipping is allowed.
        if ((n and 17) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-745906673, n, -1, "com.tortara.app.ui.screens.users.NewChatScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NewChatScreen.kt:268)")
            }
            val icon = Icons.Default.Group
            val title = stringResource(R.string.invite_to_group_help_title)
            val subtitle = stringResource(R.string.invite_to_group_help_subtitle)
            val color = AppColors.actionColor
            composer.startReplaceGroup(-1041797762)
            val changed = composer.changed(onClick)
            var value = composer.rememberedValue()
            if (changed || value == Composer.Companion.Empty) {
                // An onClick that is not equal to the previous one builds a fresh invoker, while
                // an equal one keeps the cached instance.
                value = ActionInvoker(15, onClick)
                composer.updateRememberedValue(value)
            }
            val callback = value as () -> Unit
            composer.endReplaceGroup()
            NewChatComponents.newChatActionCard(icon, title, subtitle, color, callback)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            return
        }
        composer.skipToGroupEnd()
    }
}
