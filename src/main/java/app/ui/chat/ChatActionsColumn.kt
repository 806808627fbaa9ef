/*
 * Lays out a chat's action buttons top to bottom: an optional extra button when the flag is set,
 * then a main button that always shows. Both buttons get the same view model, item strings, input
 * flag and selected-message list, so their handlers act on one shared selection and input state.
 */
package app.ui.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import app.ui.compose.ActionHandler
import app.ui.compose.ActionLambda
import com.tortara.app.domain.model.DecryptedMessage
import com.tortara.app.ui.viewmodel.ChatViewModel

class ChatActionsColumn(
    private val showExtraAction: Boolean,
    private val extraItems: ArrayList<DecryptedMessage>,
    private val items: List<String>,
    private val viewModel: ChatViewModel,
    private val inputState: MutableState<Boolean>,
    private val selectedItems: SnapshotStateList<DecryptedMessage>,
) {
    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The flag is read each time the column composes, and when it is false the extra
            // button is left out entirely.
            if (showExtraAction) {
                // A new ActionLambda is built on every click, so it captures extraItems, items and
                // the shared state as they are at that moment.
                TextButton(
                    onClick = { ActionLambda(
                        extraItems,
                        items,
                        viewModel,
                        inputState,
                        selectedItems
                    ).invoke() }, content = ChatButtonLabels.extraActionLabel
                )
            }
            // Unlike the extra button, this ActionHandler is built during composition and passed
            // directly as the click handler.
            TextButton(
                onClick = ActionHandler(
                    viewModel,
                    items,
                    inputState,
                    selectedItems
                ), content = ChatButtonLabels.actionLabel
            )
        }
    }
}
