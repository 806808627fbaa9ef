package call

import call.signaling.PeerSession
import org.webrtc.MediaConstraints
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * Observes setRemoteDescription on a conference peer: once set, the buffered ICE candidates are
 * flushed. Step 0: the remote description was an offer, so an answer is created, set locally and
 * sent. Step 1: it was the answer to our offer.
 */
class RemoteDescriptionObserver(private val peer: PeerSession, private val step: Int) : SdpObserver {
    override fun onSetSuccess() {
        // Candidates are applied only once a remote description is set, because WebRTC cannot add
        // them earlier; that is why they were buffered until now.
        peer.flushPendingCandidates()
        // This observer also receives createAnswer's result; onCreateSuccess sets it locally
        // through a step-0 LocalDescriptionObserver, which sends it.
        if (step == 0) peer.peerConnection?.createAnswer(this, MediaConstraints())
    }

    override fun onCreateSuccess(sdp: SessionDescription?) {
        if (sdp != null) peer.peerConnection?.setLocalDescription(LocalDescriptionObserver(peer, sdp, 0), sdp)
    }

    override fun onCreateFailure(error: String?) {}

    override fun onSetFailure(error: String?) {}
}
