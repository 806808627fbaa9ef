/*
 * Connects two CallManager instances directly, the way a view model connects each one to
 * signalling. Coroutines forward one manager's local descriptions and ICE candidates into the
 * other, and an arriving offer makes the receiver create an answer. Errors from either side are
 * collected into one list. Every collector runs on the main dispatcher, so idling Robolectric's
 * main looper is what moves the exchange forward. After the offer, both sides must reach CONNECTED
 * with no errors. Closing the caller then clears its peerConnection and resets its state to NEW.
 */
package call.signaling

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.webrtc.SessionDescription

@RunWith(RobolectricTestRunner::class)
class CallManagerTest {

    /**
     * Two managers wired back to back as the call view model wires each to the signalling: the
     * offer, the answer and the ICE candidates cross over and both connections come up.
     */
    @Test
    fun offerAnswerAndIceBetweenTwoManagersReachConnected() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val caller = CallManager(context)
        val callee = CallManager(context)
        // Runs on Main so looper idling runs the collectors. The SupervisorJob keeps one failing
        // collector from cancelling the others.
        val wires = CoroutineScope(Dispatchers.Main + SupervisorJob())
        val errors = mutableListOf<String>()
        fun wire(from: CallManager, to: CallManager) {
            wires.launch {
                from.localDescriptions.collect { sdp ->
                    to.handleRemoteDescription(sdp)
                    // Only an offer triggers createAnswer; an incoming answer just sets the remote
                    // description, so the exchange cannot loop.
                    if (sdp.type == SessionDescription.Type.OFFER) to.createAnswer()
                }
            }
            wires.launch { from.iceCandidates.collect { to.addIceCandidate(it) } }
            wires.launch { from.errors.collect { errors += it } }
        }
        // Each side needs its peer connection and local media before the wiring starts and before
        // any offer is made. It gets no ICE servers, relayOnly false and no video.
        for (m in listOf(caller, callee)) {
            m.createPeerConnection(emptyList(), relayOnly = false)
            m.startLocalMedia(null, videoEnabled = false)
        }
        wire(caller, callee)
        wire(callee, caller)
        // This idle starts every collector before createOffer emits, so no description or
        // candidate is produced before someone listens.
        shadowOf(Looper.getMainLooper()).idle()

        caller.createOffer()
        shadowOf(Looper.getMainLooper()).idle()

        // The collected errors become the failure message, so a failed run shows what went wrong.
        assertTrue(errors.toString(), errors.isEmpty())
        assertEquals(ConnectionState.CONNECTED, caller.connectionState.value)
        assertEquals(ConnectionState.CONNECTED, callee.connectionState.value)
        // Hanging up frees the connection; the shared manager is ready for the next call.
        caller.close()
        assertEquals(null, caller.peerConnection)
        assertEquals(ConnectionState.NEW, caller.connectionState.value)
        callee.close()
        // Cancels the six forwarding collectors so they do not outlive the test.
        wires.cancel()
    }
}
