/*
 * Runs one WebRTC call: it builds a peer connection factory once, opens a peer connection for each
 * call, captures camera and microphone into local tracks, and rewrites or applies session
 * descriptions. Local descriptions, candidates, errors and connection state leave through flows
 * that callers collect. PeerConnectionObserver and PeerConnectionObserver2 receive the
 * connection's callbacks, each built with this manager and, for the second, an integer tag. The
 * expected order is createPeerConnection (which calls initFactory), then startLocalMedia, then the
 * offer or answer exchange, and close at the end. Remote candidates wait in pendingCandidates
 * until isClosed is true. The factory and EGL context outlive close and serve the next call.
 */
package call.signaling

import android.content.Context
import call.signaling.ChorusEffect as AudioProcessor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoSink
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import org.webrtc.audio.JavaAudioDeviceModule

class CallManager(private val context: Context) {
    /**
     * Makes close run once per call; createPeerConnection clears it, so the next call can be
     * closed again.
     */
    @Volatile
    private var released: Boolean = false

    private var factory: PeerConnectionFactory? = null
    internal var peerConnection: PeerConnection? = null
    private var audioDeviceModule: JavaAudioDeviceModule? = null

    private var localVideoTrack: VideoTrack? = null
    private var localAudioTrack: AudioTrack? = null
    private var videoCapturer: CameraVideoCapturer? = null
    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    private var videoSource: VideoSource? = null
    private var audioSource: AudioSource? = null
    internal var job: Job? = null

    /**
     * Lets startLocalMedia restart capture only after stopVideoCapture has stopped it.
     */
    @Volatile
    private var isCapturing: Boolean = false

    /**
     * Gets each buffer that the device module's record callback in initFactory delivers, together
     * with the current volume.
     */
    private val audioProcessor = AudioProcessor()

    /**
     * Read by the record callback on the audio thread, hence volatile; only setVoiceCloak writes
     * it, with 1.0 or 0.82.
     */
    @Volatile
    private var volume: Float = 1.0f

    /**
     * One EGL context is shared by the encoder and decoder factories, the capture texture helper
     * and every renderer passed to initRenderer; close does not release it.
     */
    private val eglBase: EglBase = EglBase.create()

    private val started = AtomicBoolean(false)

    /**
     * Written by the observers and reset to NEW by both createPeerConnection and close.
     */
    internal val _connectionState = MutableStateFlow(ConnectionState.NEW)
    val connectionState: StateFlow<ConnectionState> = _connectionState.asStateFlow()

    /**
     * These flows have no replay or buffer. Emit suspends until every collector takes the value,
     * and a value emitted with no collector is dropped.
     */
    private val _localDescriptions = MutableSharedFlow<SessionDescription>()
    val localDescriptions: SharedFlow<SessionDescription> = _localDescriptions.asSharedFlow()

    private val _iceCandidates = MutableSharedFlow<IceCandidate>()
    val iceCandidates: SharedFlow<IceCandidate> = _iceCandidates.asSharedFlow()

    internal val _remoteVideoTrack = MutableStateFlow<VideoTrack?>(null)
    val remoteVideoTrack: StateFlow<VideoTrack?> = _remoteVideoTrack.asStateFlow()

    /**
     * Runs on the main thread; the SupervisorJob keeps one failed launch from cancelling the
     * others, and close cancels only job, never this scope.
     */
    internal val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Picks the facing of the next capturer that is created; switchCamera flips it.
     */
    private var isFrontCamera: Boolean = true

    /**
     * Guarded by its own monitor, which addIceCandidate and resetForIceRestart also hold while
     * they read or change isClosed.
     */
    internal val pendingCandidates = mutableListOf<IceCandidate>()

    private val _errors = MutableSharedFlow<String>()
    val errors: SharedFlow<String> = _errors.asSharedFlow()

    // The flows above under the names the signaling helpers use.
    internal val signalEvents get() = _localDescriptions
    internal val remoteEvents get() = _iceCandidates
    internal val iceCandidateEvents get() = _errors

    /** Set once a remote description is applied; candidates are then added directly. */
    @Volatile
    internal var isClosed: Boolean = false

    /**
     * Read again on every call, so a changed setting applies at the next munge or capture start;
     * it defaults to true.
     */
    fun useH264(): Boolean {
        val prefs = context.getSharedPreferences("typex_settings", Context.MODE_PRIVATE)
        return prefs.getBoolean("hq_video_h264", true)
    }

    /**
     * Puts H264 payload types first on the video m-line when enabled and
     * forces constant-bitrate Opus without DTX when "secure_audio_cbr" is set.
     */
    internal fun mungeSdp(sdp: SessionDescription): SessionDescription {
        var out = sdp.description
        if (useH264()) {
            val lines = out.split("\r\n").toMutableList()
            val mLineIdx = lines.indexOfFirst { it.startsWith("m=video ") }
            if (mLineIdx != -1) {
                // Collects every payload type whose rtpmap line names H264 at 90000 Hz, from any
                // media section of the description.
                val h264PayloadTypes = lines.mapNotNull { line ->
                    val rtpMap = Regex("^a=rtpmap:(\\d+) H264/90000")
                        .find(line)
                        ?.groupValues
                        ?.get(1)
                    rtpMap
                }
                if (h264PayloadTypes.isNotEmpty()) {
                    val parts = lines[mLineIdx].split(" ")
                    // The m-line needs at least one payload after its media, port and protocol
                    // fields. For example, m=video 9 UDP/TLS/RTP/SAVPF 96 97 102 with H264 on 102
                    // becomes m=video 9 UDP/TLS/RTP/SAVPF 102 96 97, and the relative order inside
                    // each group is kept.
                    if (parts.size > 3) {
                        val header = parts.take(3)
                        val payloads = parts.drop(3)
                        val h264 = payloads.filter { it in h264PayloadTypes }
                        val others = payloads.filter { it !in h264PayloadTypes }
                        lines[mLineIdx] = (header + (h264 + others)).joinToString(" ")
                        out = lines.joinToString("\r\n")
                    }
                }
            }
        }
        // Only the first opus/48000 payload type found is changed.
        if (context.getSharedPreferences("typex_settings", Context.MODE_PRIVATE)
                .getBoolean("secure_audio_cbr", false)
        ) {
            val lines = out.split("\r\n").toMutableList()
            val opusPt = lines.firstNotNullOfOrNull { line ->
                val rtpMap = Regex("^a=rtpmap:(\\d+) opus/48000")
                    .find(line)
                    ?.groupValues
                    ?.get(1)
                rtpMap
            }
            if (opusPt != null) {
                val fmtpIdx = lines.indexOfFirst { it.startsWith("a=fmtp:$opusPt ") }
                if (fmtpIdx >= 0) {
                    val line = lines[fmtpIdx]
                    var nextLine = line.removePrefix("a=fmtp:$opusPt ")
                    // For example, minptime=10;useinbandfec=1 becomes minptime=10; useinbandfec=1;
                    // cbr=1; usedtx=0, and an existing usedtx=1 is overwritten with 0.
                    nextLine = setFmtpParam(nextLine, "cbr", "1")
                    nextLine = setFmtpParam(nextLine, "usedtx", "0")
                    lines[fmtpIdx] = "a=fmtp:$opusPt $nextLine"
                } else {
                    // If Opus has no fmtp line, one is inserted right after its rtpmap line; if
                    // that line is also missing, the lines are rejoined unchanged.
                    val rtpmapIdx = lines.indexOfFirst { it.startsWith("a=rtpmap:$opusPt ") }
                    if (rtpmapIdx >= 0) {
                        lines.add(rtpmapIdx + 1, "a=fmtp:$opusPt cbr=1; usedtx=0")
                    }
                }
                out = lines.joinToString("\r\n")
            }
        }
        // The original object is returned when neither rewrite changed the text; otherwise a new
        // description of the same type is built.
        return if (out == sdp.description) sdp else SessionDescription(sdp.type, out)
    }

    companion object {
        /** Sets or replaces `key=value` in a `;`-separated fmtp parameter list. */
        private fun setFmtpParam(params: String, key: String, value: String): String {
            // Trims spaces and drops empty items left by a trailing or doubled semicolon. Only the
            // first item with the key is replaced.
            val items = params.split(";").map { it.trim() }.filter { it.isNotEmpty() }
                .toMutableList()
            val existing = items.indexOfFirst { it.startsWith("$key=") }
            if (existing >= 0) {
                items[existing] = "$key=$value"
            } else {
                items.add("$key=$value")
            }
            return items.joinToString("; ")
        }
    }

    /**
     * Unlike handleRemoteDescription, it skips a null or empty description without reporting an
     * error and does not check the signaling state. It does nothing until a peer connection
     * exists.
     */
    fun applyRemoteDescription(sdp: SessionDescription, isAnswer: Boolean) {
        val pc = peerConnection ?: return
        val description = sdp.description
        if (description != null && description.length != 0) {
            pc.setRemoteDescription(
                PeerConnectionObserver2(this, 0),
                sdp
            )
        }
    }

    /**
     * Uses empty constraints; the result reaches PeerConnectionObserver2 with tag 1 here and tag 2
     * in createOffer, and without a peer connection nothing happens.
     */
    fun createAnswer() {
        val constraints = MediaConstraints()
        peerConnection?.createAnswer(PeerConnectionObserver2(this, 1), constraints)
    }

    fun createOffer() {
        val constraints = MediaConstraints()
        peerConnection?.createOffer(PeerConnectionObserver2(this, 2), constraints)
    }

    fun isStable(): Boolean {
        return peerConnection?.signalingState() == PeerConnection.SignalingState.STABLE
    }

    /**
     * Ignores an offer while a remote offer is already applied, and an answer once the state is
     * stable, so a resent description changes nothing. A missing connection or an empty
     * description is reported on errors instead.
     */
    fun handleRemoteDescription(sdp: SessionDescription) {
        val description = sdp.description
        if (description != null) {
            if (description.length != 0) {
                val pc = peerConnection
                if (pc == null) {
                    scope.launch { _errors.emit("Peer connection is not ready") }
                    return
                }
                if (sdp.type == SessionDescription.Type.OFFER) {
                    if (pc.signalingState() == PeerConnection.SignalingState.HAVE_REMOTE_OFFER) return
                }
                if (sdp.type == SessionDescription.Type.ANSWER) {
                    if (pc.signalingState() == PeerConnection.SignalingState.STABLE) return
                }
                pc.setRemoteDescription(PeerConnectionObserver2(this, 4), sdp)
                return
            }
        }
        scope.launch { _errors.emit("Remote description is empty") }
    }

    /**
     * Makes the microphone track at most once per call, because close clears localAudioTrack.
     * Without a factory it does nothing; without a peer connection the track is created but not
     * added.
     */
    fun addLocalAudioTrack() {
        val fact = factory ?: return
        if (localAudioTrack != null) return
        val constraints = MediaConstraints()
        constraints.mandatory.add(
            MediaConstraints.KeyValuePair(
                "googEchoCancellation",
                "true"
            )
        )
        constraints.mandatory.add(MediaConstraints.KeyValuePair("googAutoGainControl", "true"))
        constraints.mandatory.add(MediaConstraints.KeyValuePair("googNoiseSuppression", "true"))
        constraints.mandatory.add(MediaConstraints.KeyValuePair("googHighpassFilter", "true"))
        val source = fact.createAudioSource(constraints).also { audioSource = it }
        localAudioTrack = fact.createAudioTrack("audio_track", source)
        localAudioTrack?.setEnabled(true)
        peerConnection?.addTrack(localAudioTrack, listOf("local_stream"))
    }

    /**
     * The first use creates the capturer, source and track and adds them to the connection. Later
     * uses only attach the renderer and restart a stopped capture. Without a factory it returns
     * before adding any audio.
     */
    fun startLocalMedia(renderer: SurfaceViewRenderer?, videoEnabled: Boolean) {
        val fact = factory ?: return
        if (videoEnabled) {
            val track = localVideoTrack
            if (track == null) {
                val enumerator = Camera2Enumerator(context)
                val deviceNames = enumerator.deviceNames
                val preferred = deviceNames.firstOrNull { name ->
                    (isFrontCamera && enumerator.isFrontFacing(name)) ||
                        (!isFrontCamera && enumerator.isBackFacing(name))
                }
                // Falls back to the first camera when none faces the wanted way.
                val capturer: CameraVideoCapturer? = if (preferred != null) {
                    enumerator.createCapturer(preferred, null)
                } else {
                    deviceNames.firstOrNull()?.let { enumerator.createCapturer(it, null) }
                }
                // With no camera at all, video is skipped and only the audio track is added.
                if (capturer == null) {
                    addLocalAudioTrack()
                    return
                }
                videoCapturer = capturer
                surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.eglBaseContext)
                val source = fact.createVideoSource(capturer.isScreencast)
                videoSource = source
                capturer.initialize(surfaceTextureHelper, context, source.capturerObserver)
                // Captures 960x540 at 24 fps when H264 is preferred, otherwise at 30 fps.
                // initialize must run before startCapture so frames reach the source's capturer
                // observer.
                capturer.startCapture(960, 540, if (useH264()) 24 else 30)
                isCapturing = true
                val videoTrack = fact.createVideoTrack("local_track", source)
                videoTrack.setEnabled(true)
                if (renderer != null) {
                    videoTrack.addSink(renderer)
                }
                localVideoTrack = videoTrack
                peerConnection?.addTrack(videoTrack, listOf("local_stream"))
                runCatching {
                    // Asks for a minimum of 1,000,000 and a maximum of 2,000,000 bits per second
                    // with no starting value; a failure is ignored.
                    peerConnection?.setBitrate(null, 1000000, 2000000)
                }.exceptionOrNull()?.message
                // The new video track needs renegotiation, so an offer is made, but only from the
                // stable state so that an exchange already under way is not interrupted.
                scope.launch {
                    if (isStable()) createOffer()
                }
            } else {
                if (renderer != null) {
                    try {
                        track.addSink(renderer)
                    } catch (e: Exception) {
                    }
                }
                track.setEnabled(true)
                // Capture restarts only when it was stopped. isCapturing becomes true only if
                // startCapture returns without throwing.
                if (!isCapturing) {
                    runCatching {
                        videoCapturer?.startCapture(960, 540, if (useH264()) 24 else 30)
                    }.onSuccess {
                        isCapturing = true
                    }.exceptionOrNull()?.message
                }
            }
        }
        addLocalAudioTrack()
    }

    /**
     * Keeps the capturer and track, so a later startLocalMedia resumes the same camera.
     */
    fun stopVideoCapture() {
        runCatching { videoCapturer?.stopCapture() }
        localVideoTrack?.setEnabled(false)
        isCapturing = false
    }

    /**
     * Builds the factory on first use; recorded microphone audio passes through the voice cloak,
     * which changes it only while [setVoiceCloak] has set a scale other than 1.
     */
    fun initFactory() {
        // A second call returns at once, so each manager builds the factory and its audio module
        // once.
        if (factory != null) return
        WebRtcInitializer.initialize(context)
        // The record callback passes each captured buffer, its channel count and the current
        // volume to audioProcessor on the audio thread.
        val module = JavaAudioDeviceModule.builder(context)
            .setUseHardwareAcousticEchoCanceler(false)
            .setUseHardwareNoiseSuppressor(false)
            .setAudioRecordDataCallback { _, channelCount, _, audioBuffer ->
                audioProcessor.process(audioBuffer, channelCount, volume)
            }
            .createAudioDeviceModule()
        audioDeviceModule = module
        factory = PeerConnectionFactory.builder()
            .setAudioDeviceModule(module)
            .setVideoEncoderFactory(DefaultVideoEncoderFactory(eglBase.eglBaseContext, true, true))
            .setVideoDecoderFactory(DefaultVideoDecoderFactory(eglBase.eglBaseContext))
            .createPeerConnectionFactory()
    }

    /** Opens the peer connection of one call; while one is open it is kept. */
    fun createPeerConnection(iceServers: List<PeerConnection.IceServer>, relayOnly: Boolean) {
        initFactory()
        if (peerConnection != null) return
        val rtc = PeerConnection.RTCConfiguration(iceServers).apply {
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
            // relayOnly limits the connection to relay candidates; continual gathering keeps
            // producing candidates after the network changes.
            iceTransportsType = if (relayOnly) PeerConnection.IceTransportsType.RELAY else PeerConnection.IceTransportsType.ALL
            bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
            rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
        }
        // Clearing released re-arms close for this call, and the state starts again at NEW before
        // any callback arrives.
        released = false
        _connectionState.value = ConnectionState.NEW
        peerConnection = factory?.createPeerConnection(rtc, PeerConnectionObserver(this))
    }

    /** An offer made with the given constraints, such as an ICE restart; a failure is not reported. */
    fun createOffer(constraints: MediaConstraints) {
        peerConnection?.createOffer(PeerConnectionObserver2(this, 3), constraints)
    }

    /** A remote candidate is kept aside until a remote description is applied, then added directly. */
    fun addIceCandidate(candidate: IceCandidate) {
        // The check and the add share one lock with resetForIceRestart, so a reset cannot
        // interleave with them; adding to the live connection happens outside the lock.
        synchronized(pendingCandidates) {
            if (!isClosed) {
                pendingCandidates.add(candidate)
                return
            }
        }
        peerConnection?.addIceCandidate(candidate)
    }

    /** Before an ICE restart: candidates of the restarted peer wait for its new answer. */
    fun resetForIceRestart() {
        // Drops the buffered candidates and turns buffering back on.
        synchronized(pendingCandidates) {
            pendingCandidates.clear()
            isClosed = false
        }
    }

    fun setMuted(muted: Boolean) {
        // Does nothing before the audio track exists, and a mute requested earlier is not applied
        // later.
        localAudioTrack?.setEnabled(!muted)
    }

    /** The voice cloak lowers the microphone's pitch by the factor 0.82 while on. */
    fun setVoiceCloak(enabled: Boolean) {
        volume = if (enabled) 0.82f else 1.0f
    }

    fun switchCamera() {
        val capturer = videoCapturer ?: return
        // The flag flips before the switch, so a capturer created later starts on the new side;
        // with no capturer, the flag is left as it is.
        isFrontCamera = !isFrontCamera
        capturer.switchCamera(null)
    }

    /** A renderer draws through the call's shared EGL context, so it is set up with it first. */
    fun initRenderer(renderer: SurfaceViewRenderer) {
        renderer.init(eglBase.eglBaseContext, null)
    }

    fun removeLocalSink(sink: VideoSink) {
        localVideoTrack?.removeSink(sink)
    }

    /**
     * Ends the call's media and connection; the factory stays for the next call. The state goes
     * back to NEW, so the next call starts from a clean state.
     */
    fun close() {
        // Later calls return at once until createPeerConnection clears released.
        if (released) return
        released = true
        job?.cancel()
        job = null
        // Capture stops before the capturer is disposed, and tracks are disposed before their
        // sources; errors from the capturer are ignored.
        runCatching { videoCapturer?.stopCapture() }
        isCapturing = false
        runCatching { videoCapturer?.dispose() }
        videoCapturer = null
        surfaceTextureHelper?.dispose()
        surfaceTextureHelper = null
        localVideoTrack?.dispose()
        localVideoTrack = null
        videoSource?.dispose()
        videoSource = null
        localAudioTrack?.dispose()
        localAudioTrack = null
        audioSource?.dispose()
        audioSource = null
        // close ends the transports before dispose frees the native connection.
        peerConnection?.close()
        peerConnection?.dispose()
        peerConnection = null
        // Drops the candidates still buffered and sets isClosed back to false, so the next call
        // starts buffering from the beginning.
        resetForIceRestart()
        _remoteVideoTrack.value = null
        _connectionState.value = ConnectionState.NEW
    }
}
