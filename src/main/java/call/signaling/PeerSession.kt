/*
 * Wraps one remote peer's PeerConnection and acts as its observer. ConferenceManager creates it,
 * attaches the connection, and queues remote ICE candidates in pendingCandidates until
 * flushPendingCandidates opens the direct path. createOffer munges the offer and sets it locally
 * before sending it. The observer callbacks push ICE states, local candidates and remote video
 * tracks back into the manager's flows through manager.scope. closeConnection cancels the offer
 * job and releases the connection.
 */
package call.signaling

import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.VideoTrack
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.ArrayList
import call.signaling.ConnectionState as IceStatus

/**
 * Peer başına WebRTC bağlantısı:
 * - PeerConnection yaşam döngüsü (offer/ICE)
 * - remote description öncesi gelen ICE adaylarının tamponu
 * - uzak video track bildirimi
 */
class PeerSession(
    private val manager: ConferenceManager,
    internal val peerId: String,
    val answerer: Boolean,
) : PeerConnection.Observer {

    /**
     * Set by ConferenceManager right after creation, and null after closeConnection, which turns
     * the ?. calls below into no-ops.
     */
    var peerConnection: PeerConnection? = null

    /** setRemoteDescription öncesi gelen adayları tamponla */
    val pendingCandidates = ArrayList<IceCandidate>()

    /**
     * Once true, new candidates bypass the queue. This class never sets it back to false.
     */
    @Volatile
    var candidatesFlushed = false

    /** Bağlantı kapatılınca iptal edilen iş */
    private var offerJob: Job? = null

    /**
     * Counts ICE-restart offers. It is capped at 3 and never reset in this class.
     */
    @Volatile
    private var iceRetryCount = 0

    @Volatile
    internal var closed = false

    fun createOffer(iceRestart: Boolean) {
        val constraints = MediaConstraints()
        // The IceRestart constraint makes the offer carry fresh ICE credentials.
        if (iceRestart) {
            constraints.mandatory.add(MediaConstraints.KeyValuePair("IceRestart", "true"))
        }
        peerConnection?.createOffer(object : SdpObserver {
            override fun onCreateSuccess(sdp: SessionDescription) {
                // The same munged description is both set locally and sent, so both sides work
                // from one SDP.
                val munged = manager.mungeSdp(sdp)
                peerConnection?.setLocalDescription(object : SdpObserver {
                    override fun onCreateSuccess(sdp: SessionDescription) {}

                    override fun onSetSuccess() {
                        sendDescription(munged)
                        // The offer is re-sent until answered, except for an ICE restart.
                        if (!iceRestart) {
                            // Cancels the previous job before launching a new one, so offers from
                            // repeated calls do not each keep a job.
                            offerJob?.cancel()
                            offerJob = manager.scope.launch(block = resendLocalOffer(this@PeerSession))
                        }
                    }

                    override fun onCreateFailure(error: String) {}

                    override fun onSetFailure(error: String) {}
                }, munged)
            }

            override fun onSetSuccess() {}

            // Create and set failures are ignored, so no offer is sent and no retry is started.
            override fun onCreateFailure(error: String) {}

            override fun onSetFailure(error: String) {}
        }, constraints)
    }

    fun closeConnection() {
        offerJob?.cancel()
        offerJob = null
        closed = true
        try {
            peerConnection?.close()
            peerConnection?.dispose()
        } catch (_: Throwable) {}
        peerConnection = null
    }

    // ─── PeerConnection.Observer ─────────────────────────────

    override fun onSignalingChange(state: PeerConnection.SignalingState) {}

    override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {
        // Only the offerer restarts ICE, at most three times per session, and the restart offer
        // runs on manager.scope.
        if (state == PeerConnection.IceConnectionState.FAILED && !answerer && iceRetryCount < 3) {
            iceRetryCount++
            manager.scope.launch { createOffer(iceRestart = true) }
        }
        // CONNECTED and COMPLETED both map to a single CONNECTED state.
        val status = when (state) {
            PeerConnection.IceConnectionState.NEW -> IceStatus.NEW
            PeerConnection.IceConnectionState.CHECKING -> IceStatus.CHECKING
            PeerConnection.IceConnectionState.CONNECTED,
            PeerConnection.IceConnectionState.COMPLETED -> IceStatus.CONNECTED
            PeerConnection.IceConnectionState.DISCONNECTED -> IceStatus.DISCONNECTED
            PeerConnection.IceConnectionState.FAILED -> IceStatus.FAILED
            PeerConnection.IceConnectionState.CLOSED -> IceStatus.CLOSED
        }
        // The map update runs on manager.scope's main dispatcher, not on the thread that delivers
        // this callback.
        manager.scope.launch { manager.roomStates.update { it + (peerId to status) } }
    }

    override fun onIceConnectionReceivingChange(receiving: Boolean) {}

    override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) {}

    override fun onIceCandidate(candidate: IceCandidate) {
        manager.scope.launch(block = emitOutboundIce(manager, this, candidate))
    }

    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {}

    override fun onAddStream(stream: MediaStream) {}

    override fun onRemoveStream(stream: MediaStream) {}

    override fun onDataChannel(channel: DataChannel) {}

    override fun onRenegotiationNeeded() {}

    override fun onAddTrack(receiver: RtpReceiver, streams: Array<out MediaStream>) {
        // Only video tracks are published; audio tracks go into no flow. The map is keyed by peer,
        // so a later video track from the same peer replaces the earlier one.
        val track = receiver.track()
        if (track is VideoTrack) {
            track.setEnabled(true)
            manager.scope.launch { manager.remoteVideoTracks.update { it + (peerId to track) } }
        }
    }

    // ─── Yardımcılar ───────────────────────────────────────

    internal fun sendDescription(desc: SessionDescription) {
        manager.scope.launch(block = emitOutboundSdp(manager, this, desc))
    }

    /** Tamponlanan adayları bağlantıya ekle; bundan sonraki adaylar doğrudan eklenir. */
    fun flushPendingCandidates() {
        // Must run after the remote description is set, because candidates added before that are
        // rejected. Setting the flag inside the lock stops addIceCandidate from queuing into a
        // list that has already been drained.
        synchronized(pendingCandidates) {
            candidatesFlushed = true
            pendingCandidates.forEach { c ->
                try { peerConnection?.addIceCandidate(c) } catch (_: Throwable) {}
            }
            pendingCandidates.clear()
        }
    }
}
