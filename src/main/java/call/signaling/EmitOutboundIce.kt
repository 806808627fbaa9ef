package call.signaling

import call.signaling.ConferenceManager as PeerConnectionHub
import kotlinx.coroutines.CoroutineScope
import org.webrtc.IceCandidate

/**
 * Coroutine body that publishes a local ICE candidate of the given peer.
 */
internal fun emitOutboundIce(
    hub: PeerConnectionHub,
    session: PeerSession,
    candidate: IceCandidate,
): suspend CoroutineScope.() -> Unit = {
    hub.outboundIce.emit(OutboundIce(session.peerId, candidate))
}
