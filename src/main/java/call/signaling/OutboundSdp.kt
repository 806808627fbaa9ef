/*
 * Pairs a local session description with the peer id of the session that created it.
 */
package call.signaling

import org.webrtc.SessionDescription

data class OutboundSdp(
    val peerId: String,
    val sdp: SessionDescription,
)
