package com.tortara.app.domain.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Call signalling and history; the unread missed counts are StateFlows so collectors always see
 * the latest value.
 */
interface CallRepository {
    /**
     * SharedFlow with no replayed state: events emitted before collection starts are not seen by
     * late collectors.
     */
    val incomingCalls: SharedFlow<*>
    val callSignals:   SharedFlow<*>
    val callHistoryFlow: Flow<*>

    // ── Unread missed call tracking ────────────────────────────────────────
    /** Unread missed audio-call count. */
    val unreadMissedAudio: StateFlow<Int>
    /** Unread missed video-call count. */
    val unreadMissedVideo: StateFlow<Int>

    /**
     * payloadB64 is optional, so a call can be started without an attached payload.
     */
    suspend fun initiateCall(receiverUsername: String, video: Boolean, payloadB64: String? = null): Result<Unit>
    suspend fun acceptCall(callId: String): Result<Unit>
    suspend fun rejectCall(callId: String): Result<Unit>
    suspend fun endCall(callId: String): Result<Unit>
    suspend fun sendOffer(callId: String, payloadB64: String): Result<Unit>
    suspend fun sendAnswer(callId: String, payloadB64: String): Result<Unit>
    /**
     * sdpMid may be null while sdpMline is always required.
     */
    suspend fun sendIceCandidate(callId: String, payloadB64: String, sdpMid: String?, sdpMline: Int): Result<Unit>
    /**
     * Returns Unit, so fetched history reaches callers only through callHistoryFlow.
     */
    suspend fun getCallHistory(): Result<Unit>
    /** Delete a single call entry from the user's history. */
    suspend fun deleteCall(callId: String): Result<Unit>
    /** Delete all calls between the current user and [otherUserId]. */
    suspend fun deleteCallsForUser(otherUserId: String): Result<Unit>
    /** Delete the entire call history for the current user. */
    suspend fun clearCallHistory(): Result<Unit>

    /** Reset the unread missed-call count for the given call type. */
    fun markMissedCallsRead(video: Boolean)
    /** Update the `video` flag on a call already in the history. */
    fun setCallVideo(callId: String, isVideo: Boolean)
}
