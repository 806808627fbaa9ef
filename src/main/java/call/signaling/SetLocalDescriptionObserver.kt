package call.signaling

import kotlinx.coroutines.launch
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * Observes setLocalDescription of a created answer or offer (step 0 or 1, sent alike): once set,
 * the description goes out on signalEvents; a failure is reported as text.
 */
class SetLocalDescriptionObserver(private val cm: CallManager, private val sdp: SessionDescription, step: Int) : SdpObserver {
    override fun onSetSuccess() {
        // SDP callbacks arrive on a WebRTC thread; launching on cm.scope moves the emit into a
        // coroutine.
        cm.scope.launch { emitLocalDescription(cm, sdp) }
    }

    override fun onSetFailure(error: String?) {
        // A null error becomes the text "null".
        cm.scope.launch { emitSetLocalFailure(cm, error.toString()) }
    }

    override fun onCreateSuccess(sdp: SessionDescription?) {}

    override fun onCreateFailure(error: String?) {}
}
