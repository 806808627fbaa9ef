package app.ui.chat

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import com.tortara.app.domain.model.DecryptedMessage

class MessageTapHandler(
    private val enabled: Boolean,
    private val message: DecryptedMessage?,
    private val onPressStart: () -> Unit,
    private val onPressEnd: () -> Unit,
    private val onTap: () -> Unit
) {
    /**
     * Builds fresh handlers on each call, so they capture the current flag, message and callbacks.
     */
    suspend fun PointerInputScope.invoke() {
        val messagePressHandler = MessagePressHandler(enabled, message, onPressStart, onPressEnd)
        val conditionalInvokeAction = ConditionalInvokeAction(enabled, message, onTap)
        // The press handler and the tap action each receive the same enabled flag and message, but
        // apply their own checks to them.
        detectTapGestures(
            onPress = { offset -> with(messagePressHandler) { invoke(offset) } },
            onTap = { conditionalInvokeAction.invoke(it) }
        )
    }
}
