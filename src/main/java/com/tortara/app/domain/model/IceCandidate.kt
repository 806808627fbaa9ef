package com.tortara.app.domain.model

/** An ICE candidate received from the peer, as carried by a [CallSignal]. */
data class IceCandidate(
    val candidate: String,
    val sdpMid: String?,
    val sdpMLineIndex: Int
)
