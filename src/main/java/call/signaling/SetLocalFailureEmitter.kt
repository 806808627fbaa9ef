/*
 * Reports a local-description failure as text on iceCandidateEvents.
 */
package call.signaling

    internal suspend fun emitSetLocalFailure(cm: CallManager, error: String) {
        cm.iceCandidateEvents.emit("Failed to set local description: $error")
    }
