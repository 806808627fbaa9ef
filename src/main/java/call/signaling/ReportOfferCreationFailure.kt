/*
 * Sends a message to iceCandidateEvents saying offer creation failed, with the given error text.
 */
package call.signaling

class ReportOfferCreationFailure(
    private val owner: CallManager,
    private val message: String
) {
    suspend fun run() {
        owner.iceCandidateEvents.emit("Failed to create offer: $message")
    }
}
