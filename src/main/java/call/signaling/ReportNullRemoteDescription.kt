/*
 * Reports on iceCandidateEvents that a remote description could not be set because it was null.
 */
package call.signaling

class ReportNullRemoteDescription(
    private val owner: CallManager
) {
    suspend fun run() {
        owner.iceCandidateEvents.emit("Failed to set remote description: SessionDescription is NULL.")
    }
}
