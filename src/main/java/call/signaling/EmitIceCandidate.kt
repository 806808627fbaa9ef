/*
 * Passes one ICE candidate to the owner's remoteEvents flow from a coroutine.
 */
package call.signaling

import org.webrtc.IceCandidate

class EmitIceCandidate(
    private val owner: CallManager,
    private val candidate: IceCandidate
) {
    suspend fun run() {
        owner.remoteEvents.emit(candidate)
    }
}
