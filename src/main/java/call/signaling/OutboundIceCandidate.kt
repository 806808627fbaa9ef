/*
 * Pairs a local ICE candidate with the peer id of the session that gathered it.
 */
package call.signaling

import org.webrtc.IceCandidate

data class OutboundIce(
    val peerId: String,
    val candidate: IceCandidate,
)
