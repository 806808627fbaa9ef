/*
 * Handles SDP create and set callbacks for several negotiation steps, choosing the step by mode.
 * When a description is created in modes 1 to 3, it is passed through cm.mungeSdp and set as the
 * local description, with a follow-up observer in mode minus one. A successful set in mode 0, or
 * in any mode outside 0 to 3, sets cm.isClosed and replays and clears the queued remote
 * candidates. Create failures in modes 1 and 2, and set failures outside 0 to 3, are reported as
 * text on iceCandidateEvents.
 */
package call.signaling

import kotlinx.coroutines.launch
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

    // One observer type serves several negotiation steps; the mode selects which step it handles.
    class PeerConnectionObserver2(val cm: CallManager, val mode: Int) : SdpObserver {
        
        override fun onCreateSuccess(sdp: SessionDescription) {
            if (mode in 1..3) {
                val munged = cm.mungeSdp(sdp)

                val pc = cm.peerConnection
                if (pc != null) {
                    // If the peer connection is already null, the munged description is dropped
                    // without any report.
                    pc.setLocalDescription(SetLocalDescriptionObserver(cm, munged, mode - 1), munged)
                }
            }
        }

        override fun onSetSuccess() {
            when (mode) {
                // Setting the flag, replaying and clearing happen under the list's own lock, so
                // code that also locks the list sees them as one step.
                0 -> synchronized(cm.pendingCandidates) {
                    cm.isClosed = true // Mark as ready to receive remote candidates
                    cm.pendingCandidates.forEach { cm.peerConnection?.addIceCandidate(it) }
                    cm.pendingCandidates.clear()
                }
                1, 2, 3 -> {}
                else -> synchronized(cm.pendingCandidates) {
                    cm.isClosed = true // Mark as ready to receive remote candidates
                    if (cm.pendingCandidates.isNotEmpty()) {
                        cm.pendingCandidates.forEach { cm.peerConnection?.addIceCandidate(it) }
                        cm.pendingCandidates.clear()
                    }
                }
            }
        }

        override fun onCreateFailure(error: String?) {
            when (mode) {
                1 -> cm.scope.launch {
                    cm.iceCandidateEvents.emit("Failed to create answer: $error")
                }
                2 -> cm.scope.launch {
                    cm.iceCandidateEvents.emit("Failed to create offer: $error")
                }
            }
        }
        
        override fun onSetFailure(error: String?) {
            when (mode) {
                0, 1, 2, 3 -> {}
                else -> cm.scope.launch {
                    cm.iceCandidateEvents.emit("Failed to set remote description: $error")
                }
            }
        }
    }
