/*
 * Reports on iceCandidateEvents that the remote description failed because the connection wasn't
 * ready.
 */
package call.signaling

class ReportRemoteNotReady(
    private val owner: CallManager
) {
    suspend fun run() {
        owner.iceCandidateEvents.emit("Failed to set remote description: PeerConnection not ready")
    }
}
