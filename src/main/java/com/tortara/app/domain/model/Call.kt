/*
 * Describes one call between participants, including direction, status and timestamps, and derives
 * its duration.
 */
package com.tortara.app.domain.model

import java.time.Instant

/**
 * Call Domain Model
 */
data class Call(
    val id: String,
    val participantIds: List<String> = emptyList(),
    val isVideo: Boolean = false,
    val isOutgoing: Boolean = true,  // true = I initiated
    val status: CallStatus = CallStatus.CALLING,
    val startedAt: Instant? = null,
    val endedAt: Instant? = null,
    val otherUser: User? = null,  // The other party in the call
    val isRead: Boolean = true
) {
    /**
     * Whole seconds between start and end, truncated to epoch seconds. It is 0 unless both times
     * are set, e.g. a start at 10 s and an end at 75 s give 65.
     */
    val duration: Long
        get() {
            return if (startedAt != null && endedAt != null) {
                endedAt.epochSecond - startedAt.epochSecond
            } else 0
        }
    
    val isIncoming: Boolean get() = !isOutgoing
}
