/*
 * Renders a per-user action sheet for the home screen: a header with the user's avatar, name and
 * online status, then a scrolling list of actions to pin or unpin, report, block or unblock, clear
 * and delete the chat. Each click handler is an object built from the view model, the user and the
 * shared sheet, report and block states. Each handler is remembered so the same object is reused
 * across recompositions. Rendering happens through the invoke operator, which the caller runs
 * inside a ColumnScope.
 */
package app.ui.home

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Flag
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.compose.ActionLambda
import app.ui.compose.Avatar
import com.tortara.app.R
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.HomeViewModel

/**
 * The three MutableState fields are handed to the action objects rather than read here, so the
 * sheet, report and block states are shared with whatever code observes them.
 */
class HomeBottomSheetContent(
    val user: User,
    val viewModel: HomeViewModel,
    val context: Context,
    val key: String,
    val sheetState: MutableState<Any?>,
    val reportState: MutableState<Any?>,
    val blockState: MutableState<Any?>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Vertical scrolling keeps every action reachable when the sheet is shorter than its
        // content, and the 28dp bottom padding leaves room below the last action.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(bottom = 28.dp),
        ) {
            // Header: avatar, name and online status
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Avatar(
                    user.avatar,
                    user.initials,
                    size = 48.dp,
                )
                Spacer(modifier = Modifier.width(14.dp))
                // With weight 1f this column takes only the width left after the 48dp avatar and
                // the 14dp spacer, so a long name is cut off with an ellipsis instead of pushing
                // the row wider.
                Column(modifier = Modifier.weight(1.0f)) {
                    Text(
                        text = user.displayName,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    // The status line only picks between the online and offline strings from the
                    // user's isOnline flag.
                    Text(
                        text =
                            stringResource(
                                if (user.isOnline) R.string.chat_status_online else R.string.chat_status_offline,
                            ),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))

            // The trailing integer is the only argument that differs between the pin, clear and
            // delete handlers; all three are rebuilt only when the view model or the user changes.
            val pinAction = remember(viewModel, user) { CallTypeState(viewModel, user, sheetState, 0) }
            SheetAction(
                icon = Icons.Default.PushPin,
                label = stringResource(if (user.isFavorite) R.string.chat_unpin_chat else R.string.chat_pin_chat),
                onClick = pinAction,
            )

            // Keyed on the user alone, this handler is given the report state together with the
            // sheet state.
            val reportAction = remember(user) { UserStateAction(user, reportState, sheetState, 0) }
            SheetAction(
                icon = Icons.Outlined.Flag,
                label = stringResource(R.string.report_user_title),
                onClick = reportAction,
            )

            // Exactly one of the unblock and block actions is shown, chosen by the user's
            // isBlocked flag.
            if (user.isBlocked) {
                val unblockAction =
                    remember(viewModel, user, context, key) {
                        // Only the unblock handler receives the context and the key, so it is also
                        // rebuilt when either of them changes.
                        ActionLambda(viewModel, user, context, key, sheetState, 4)
                    }
                SheetAction(
                    icon = Icons.Default.Block,
                    label = stringResource(R.string.unblock_user_title),
                    onClick = unblockAction,
                )
            } else {
                // Block reuses the handler type used for report, but with the block state and a
                // trailing 1 instead of 0.
                val blockAction = remember(user) { UserStateAction(user, blockState, sheetState, 1) }
                SheetAction(
                    icon = Icons.Default.Block,
                    label = stringResource(R.string.chat_block_user),
                    onClick = blockAction,
                    color = MaterialTheme.colorScheme.error,
                )
            }

            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp))

            // Shares CallTypeState with pin and delete, differing only by the trailing 1.
            val clearAction = remember(viewModel, user) { CallTypeState(viewModel, user, sheetState, 1) }
            SheetAction(
                icon = Icons.Outlined.Delete,
                label = stringResource(R.string.common_confirm_clear),
                onClick = clearAction,
            )

            // Passes 2 to CallTypeState and, like block, is drawn in the error color.
            val deleteAction = remember(viewModel, user) { CallTypeState(viewModel, user, sheetState, 2) }
            SheetAction(
                icon = Icons.Default.DeleteForever,
                label = stringResource(R.string.chats_delete_chat),
                onClick = deleteAction,
                color = MaterialTheme.colorScheme.error,
            )
        }
    }
}
