package app.ui.chat

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset
import com.tortara.app.domain.model.DecryptedMessage

class MessagePressHandler(
    private val enabled: Boolean,
    private val message: DecryptedMessage?,
    private val onPressStart: () -> Unit,
    private val onPressEnd: () -> Unit
) {
    suspend fun PressGestureScope.invoke(offset: Offset) {
        // The press is ignored when enabled is true or a message is present, so both start and end
        // callbacks run only when neither holds.
        if (enabled || message != null) return
        onPressStart()
        // onPressEnd runs after both release and cancellation, because the result of
        // tryAwaitRelease is not checked.
        tryAwaitRelease()
        onPressEnd()
    }
}
