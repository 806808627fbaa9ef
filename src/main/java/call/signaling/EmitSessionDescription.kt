/*
 * Sends one session description to the owner's signalEvents flow; callers must be in a coroutine.
 */
package call.signaling

import org.webrtc.SessionDescription

class EmitSessionDescription(
    private val owner: CallManager,
    private val description: SessionDescription
) {
    suspend fun run() {
        owner.signalEvents.emit(description)
    }
}
