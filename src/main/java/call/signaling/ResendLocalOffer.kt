package call.signaling

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import org.webrtc.PeerConnection

/**
 * Coroutine body that re-sends the pending local offer every two seconds,
 * at most five times, while the peer is still waiting for an answer.
 */
internal fun resendLocalOffer(session: PeerSession): suspend CoroutineScope.() -> Unit = {
    var attempts = 0
    while (attempts < 5 && !session.closed) {
        // Waits before the first resend as well, so the earliest resend comes two seconds after
        // start.
        delay(2000L)
        if (session.closed) break
        val localDescription = session.peerConnection?.localDescription
        val state = session.peerConnection?.signalingState()
        // Stops once an answer has moved the connection out of HAVE_LOCAL_OFFER or no local
        // description exists, so an offer is never sent again after being answered.
        if (state != PeerConnection.SignalingState.HAVE_LOCAL_OFFER || localDescription == null) break
        attempts++
        session.sendDescription(localDescription)
    }
}
