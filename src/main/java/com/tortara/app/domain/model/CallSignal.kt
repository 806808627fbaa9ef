/*
 * Carries one WebRTC signaling message for a call: its type, sender, optional SDP text or ICE
 * candidate, and the creation time in epoch milliseconds.
 */
package com.tortara.app.domain.model

/**
 * WebRTC Call Signaling Models
 */

data class CallSignal(
    val type: Type,
    val callId: String,
    val fromUserId: String,
    val sdp: String? = null,
    val candidate: IceCandidate? = null,
    val isVideo: Boolean = false,
    val emittedAtMillis: Long = System.currentTimeMillis(),
    val peerKeyChanged: Boolean = false
) {
    enum class Type {
        OFFER,
        ANSWER,
        ICE_CANDIDATE,
        HANGUP,
        REJECT,
        ACCEPTED
    }
}
