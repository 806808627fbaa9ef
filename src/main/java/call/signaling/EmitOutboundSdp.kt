package call.signaling

import call.signaling.ConferenceManager as PeerConnectionHub
import kotlinx.coroutines.CoroutineScope
import org.webrtc.SessionDescription

/**
 * Coroutine body that publishes a local session description of the given peer.
 */
internal fun emitOutboundSdp(
    hub: PeerConnectionHub,
    session: PeerSession,
    sdp: SessionDescription,
): suspend CoroutineScope.() -> Unit = {
    hub.outboundSdp.emit(OutboundSdp(session.peerId, sdp))
}
