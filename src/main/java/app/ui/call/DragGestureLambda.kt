/*
 * Runs drag detection in a pointer-input scope and passes every drag event to a DragOffsetHandler.
 */
package app.ui.call

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputScope

class DragGestureLambda(
    val offsetX: Float,
    val offsetY: Float,
    val totalX: MutableFloatState,
    val totalY: MutableFloatState
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        // A new handler is built for each event, so only the totalX and totalY states carry values
        // from one event to the next.
        scope.detectDragGestures { change, amount -> DragOffsetHandler(offsetX, scope, offsetY, totalX, totalY).invoke(change, amount) }
    }
}
