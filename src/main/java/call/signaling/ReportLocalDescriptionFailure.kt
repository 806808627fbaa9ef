/*
 * Sends a message to iceCandidateEvents saying the local description failed, with the given error
 * text.
 */
package call.signaling

class ReportLocalDescriptionFailure(
    private val owner: CallManager,
    private val message: String
) {
    suspend fun run() {
        owner.iceCandidateEvents.emit("Failed to set local description: $message")
    }
}
