package com.tortara.app.domain.repository

import com.tortara.app.domain.model.Call
import com.tortara.app.domain.model.CallSignal
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Call signalling and history; the unread missed counts are StateFlows so collectors always see
 * the latest value.
 */
interface CallRepository {
    /** Incoming offers (the latest one is replayed) and every signal of the calls. */
    val incomingCalls: SharedFlow<CallSignal>
    val callSignals:   SharedFlow<CallSignal>
    val callHistoryFlow: Flow<List<Call>>

    // ── Unread missed call tracking ────────────────────────────────────────
    /** Unread missed audio-call count. */
    val unreadMissedAudio: StateFlow<Int>
    /** Unread missed video-call count. */
    val unreadMissedVideo: StateFlow<Int>

    /**
     * callId is optional: without one the call gets a fresh id.
     */
    suspend fun initiateCall(recipientId: String, isVideo: Boolean, callId: String? = null): Result<Call>
    suspend fun acceptCall(callId: String): Result<Unit>
    suspend fun rejectCall(callId: String): Result<Unit>
    suspend fun endCall(callId: String): Result<Unit>
    suspend fun sendOffer(callId: String, sdp: String): Result<Unit>
    suspend fun sendAnswer(callId: String, sdp: String): Result<Unit>
    /**
     * sdpMid may be null while sdpMLineIndex is always required.
     */
    suspend fun sendIceCandidate(callId: String, sdp: String, sdpMid: String?, sdpMLineIndex: Int): Result<Unit>
    suspend fun getCallHistory(): Result<List<Call>>
    /** Delete a single call entry from the user's history. */
    suspend fun deleteCall(callId: String): Result<Unit>
    /** Delete all calls between the current user and [otherUserId]. */
    suspend fun deleteCallsForUser(otherUserId: String): Result<Unit>
    /** Delete the entire call history for the current user. */
    suspend fun clearCallHistory(): Result<Unit>

    /** Reset the unread missed-call count for the given call type. */
    fun markMissedCallsRead(video: Boolean)
    /** Update the `video` flag on a call already in the history. */
    fun setCallVideo(callId: String, video: Boolean)
}
