/*
 * Handles WebRTC peer-connection callbacks for a CallManager by writing to the owner's state: the
 * remote video track, the mapped connection state and forwarded ICE candidates. On CONNECTED or
 * COMPLETED, it starts bitrateMonitorLoop and keeps the handle in owner.job. Callbacks that need
 * to suspend launch a coroutine on owner.scope. Other callbacks only read their arguments.
 */
package call.signaling

import call.signaling.ConnectionState as IceConnectionStatus
import kotlinx.coroutines.launch
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.VideoTrack

class PeerConnectionObserver(private val owner: CallManager) : PeerConnection.Observer {

        override fun onSignalingChange(state: PeerConnection.SignalingState) {
            state.toString()
        }

        @Suppress("DEPRECATION")
        override fun onAddStream(stream: MediaStream) {
            stream.id
            stream.videoTracks.size
        }

        @Suppress("DEPRECATION")
        override fun onRemoveStream(stream: MediaStream) {
            stream.id
            // Clears the remote track that onAddTrack set, so consumers stop showing it.
            owner._remoteVideoTrack.value = null
        }

        override fun onIceCandidate(candidate: IceCandidate) {
            // The callback cannot suspend, so the emit runs in a new coroutine on owner.scope.
            owner.scope.launch { EmitIceCandidate(owner, candidate).run() }
        }

        override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {
            // no-op
        }

        override fun onDataChannel(channel: DataChannel) {
            channel.label()
        }

        override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {
            state.toString()
            when (state) {
                PeerConnection.IceConnectionState.CONNECTED,
                PeerConnection.IceConnectionState.COMPLETED -> {
                    val job = owner.job
                    // A monitor is launched only if none exists or the last one has ended, so
                    // CONNECTED followed by COMPLETED starts just one loop.
                    if (job == null || !job.isActive) {
                        owner.job = owner.scope.launch { bitrateMonitorLoop(owner) }
                    }
                }

                else -> Unit
            }
            // CONNECTED and COMPLETED both map to CONNECTED. The when is exhaustive, so a new
            // WebRTC state will not compile here.
            val domainState = when (state) {
                PeerConnection.IceConnectionState.CONNECTED,
                PeerConnection.IceConnectionState.COMPLETED -> IceConnectionStatus.CONNECTED

                PeerConnection.IceConnectionState.FAILED -> IceConnectionStatus.FAILED
                PeerConnection.IceConnectionState.NEW -> IceConnectionStatus.NEW
                PeerConnection.IceConnectionState.CHECKING -> IceConnectionStatus.CHECKING
                PeerConnection.IceConnectionState.DISCONNECTED -> IceConnectionStatus.DISCONNECTED
                PeerConnection.IceConnectionState.CLOSED -> IceConnectionStatus.CLOSED
            }
            owner._connectionState.value = domainState
        }

        override fun onIceConnectionReceivingChange(receiving: Boolean) {
            // no-op
        }

        override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) {
            state.toString()
        }

        override fun onAddTrack(
            receiver: RtpReceiver,
            streams: Array<out MediaStream>
        ) {
            receiver.track()?.kind()
            val track = receiver.track()
            // Only video tracks are kept. The track is enabled before it is published, so
            // observers get an enabled track.
            if (track is VideoTrack) {
                track.setEnabled(true)
                owner._remoteVideoTrack.value = track
            }
        }

        override fun onRenegotiationNeeded() {
            // no-op
        }
    }
