/*
 * Pushes the given session description onto the owner's signalEvents flow, like
 * EmitSessionDescription does.
 */
package call.signaling

import org.webrtc.SessionDescription

class EmitSessionDescriptionUpdate(
    private val owner: CallManager,
    private val description: SessionDescription
) {
    suspend fun run() {
        owner.signalEvents.emit(description)
    }
}
