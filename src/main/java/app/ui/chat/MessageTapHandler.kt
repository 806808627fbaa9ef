package app.ui.chat

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import com.tortara.app.domain.model.DecryptedMessage

class MessageTapHandler(
    private val hasText: Boolean,
    private val editMessage: DecryptedMessage?,
    private val onRecordStart: () -> Unit,
    private val onRecordEnd: () -> Unit,
    private val onSendClick: () -> Unit
) {
    /**
     * Builds fresh handlers on each call, so they capture the current text flag, edited message and callbacks.
     */
    suspend fun PointerInputScope.invoke() {
        val messagePressHandler = MessagePressHandler(hasText, editMessage, onRecordStart, onRecordEnd)
        val conditionalInvokeAction = ConditionalInvokeAction(hasText, editMessage, onSendClick)
        // The press handler and the tap action each receive the same text flag and edited message, but
        // apply their own checks to them.
        detectTapGestures(
            onPress = { offset -> with(messagePressHandler) { invoke(offset) } },
            onTap = { conditionalInvokeAction.invoke(it) }
        )
    }
}
