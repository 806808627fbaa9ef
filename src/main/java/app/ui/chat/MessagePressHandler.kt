package app.ui.chat

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset
import com.tortara.app.domain.model.DecryptedMessage

class MessagePressHandler(
    private val hasText: Boolean,
    private val editMessage: DecryptedMessage?,
    private val onRecordStart: () -> Unit,
    private val onRecordEnd: () -> Unit
) {
    suspend fun PressGestureScope.invoke(offset: Offset) {
        // The press records only while the bar shows the mic: with text or an edit under way the
        // button sends or saves on tap instead, so both record callbacks run only when neither holds.
        if (hasText || editMessage != null) return
        onRecordStart()
        // onRecordEnd runs after both release and cancellation, because the result of
        // tryAwaitRelease is not checked.
        tryAwaitRelease()
        onRecordEnd()
    }
}
