package call

import call.signaling.PeerSession
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * Observes setLocalDescription on a conference peer. Step 0: the description is our answer and is
 * sent once set. Step 1: the description was a rollback of our own offer (offer collision), after
 * which the remote offer [sdp] is applied.
 */
class LocalDescriptionObserver(private val peer: PeerSession, private val sdp: SessionDescription, private val step: Int) : SdpObserver {
    override fun onSetSuccess() {
        // Step 0 sends only after the local set succeeds. Step 1 hands the remote offer to a
        // step-0 RemoteDescriptionObserver, which then creates, sets and sends the answer.
        if (step == 0) peer.sendDescription(sdp)
        else peer.peerConnection?.setRemoteDescription(RemoteDescriptionObserver(peer, 0), sdp)
    }

    override fun onCreateSuccess(sdp: SessionDescription?) {}

    override fun onCreateFailure(error: String?) {}

    override fun onSetFailure(error: String?) {}
}
