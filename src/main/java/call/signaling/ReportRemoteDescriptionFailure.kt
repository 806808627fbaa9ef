/*
 * Sends a message to iceCandidateEvents saying the remote description failed, with the given error
 * text.
 */
package call.signaling

class ReportRemoteDescriptionFailure(
    private val owner: CallManager,
    private val message: String
) {

    suspend fun run() {
        owner.iceCandidateEvents.emit("Failed to set remote description: $message")
    }
}
