/*
 * Renders up to two action buttons in a column, both built on DeleteMessageAction with a different
 * trailing argument; isMine gates the first, and `!isOutgoing || canEdit` gates the second, so the
 * column can hold both, either, or neither.
 */
package app.ui.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.tortara.app.domain.model.DecryptedMessage
import com.tortara.app.ui.viewmodel.ChatViewModel

@Composable
fun ChatActionButtons(isMine: Boolean, viewModel: ChatViewModel, message: DecryptedMessage, isOutgoing: Boolean, canEdit: Boolean, dialogVisible: MutableState<Boolean>) {
    Column(verticalArrangement = Arrangement.Top) {
        // The click handler is remembered per viewModel and message, so recomposition reuses it
        // until one of those changes.
        if (isMine) TextButton(onClick = remember(viewModel, message) { DeleteMessageAction(viewModel, message, dialogVisible, 0) }, content = ChatButtonLabels.primary)
        if (!isOutgoing || canEdit) TextButton(onClick = remember(viewModel, message) { DeleteMessageAction(viewModel, message, dialogVisible, 1) }, content = ChatButtonLabels.secondary)
    }
}
