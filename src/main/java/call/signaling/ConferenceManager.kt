/*
 * Runs a mesh conference in which one shared factory, microphone track and camera track serve a
 * PeerSession per remote peer, each with its own PeerConnection. initFactory must run before local
 * media starts: createPeer calls it itself, but startLocalVideo simply returns without it.
 * Outgoing SDP and ICE leave through shared flows, while remote video tracks and per-peer ICE
 * states are published as state flows. Local SDP passes through mungeSdp, which reorders video
 * codecs and rewrites opus parameters according to stored settings.
 */
package call.signaling

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import org.webrtc.audio.JavaAudioDeviceModule
import call.signaling.ConnectionState as IceStatus

/**
 * WebRTC mesh konferans yöneticisi.
 *
 * Her peer için ayrı PeerConnection. PeerSession sınıfı her peer'ın PeerConnection ve aday tamponunu tutar.
 */
class ConferenceManager(internal val context: Context) {

    internal var factory: PeerConnectionFactory? = null
    internal var audioDeviceModule: JavaAudioDeviceModule? = null
    internal var audioSource: AudioSource? = null
    internal var audioTrack: AudioTrack? = null
    internal var videoSource: VideoSource? = null
    internal var videoTrack: VideoTrack? = null
    internal var capturer: CameraVideoCapturer? = null
    internal var surfaceTextureHelper: SurfaceTextureHelper? = null

    /** Mikrofon sesine uygulanan perde kaydırma efekti. */
    private val audioEffect = ChorusEffect()

    /**
     * Volatile because it is read inside the audio record callback, on a different thread from the
     * one that sets it.
     */
    @Volatile private var voiceScale: Float = 1f

    private val eglBase = EglBase.create()
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others, and the Main
     * dispatcher runs the state flow updates on the main thread.
     */
    internal val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    private var useFrontCamera = true

    internal var iceServers: List<PeerConnection.IceServer> = emptyList()

    /** Peer başına bir PeerSession. */
    internal val peers = ConcurrentHashMap<String, PeerSession>()

    // ── Sinyal ve durum akışları ──────────────────────────
    internal val outboundSdp = MutableSharedFlow<OutboundSdp>(extraBufferCapacity = 64)
    /**
     * There is no replay, so SDP emitted while nobody collects is lost. With a collector present,
     * up to 64 messages can queue before emit suspends.
     */
    val sdpOut = outboundSdp.asSharedFlow()

    /**
     * ICE candidates arrive in bursts, so they get a larger queue of 256.
     */
    internal val outboundIce = MutableSharedFlow<OutboundIce>(extraBufferCapacity = 256)
    val iceOut = outboundIce.asSharedFlow()

    /** Peer başına uzak video track'i. */
    internal val remoteVideoTracks = MutableStateFlow<Map<String, VideoTrack>>(emptyMap())
    val remoteVideoTracksFlow = remoteVideoTracks.asStateFlow()

    /** Peer başına ICE bağlantı durumu. */
    internal val roomStates = MutableStateFlow<Map<String, IceStatus>>(emptyMap())
    val roomStatesFlow = roomStates.asStateFlow()

    /**
     * Yeni peer için bağlantı başlat. isOfferer = mesh offer'ı atan.
     * Offerer tarafta offer otomatik oluşturulup gönderilir.
     */
    fun createPeer(peerId: String, isOfferer: Boolean) {
        // Returns early for a known peer. The putIfAbsent below still guards against a concurrent
        // call that passes this check at the same moment.
        if (peers.containsKey(peerId)) return
        initFactory()
        val factory = factory ?: return

        val peer = PeerSession(this, peerId, answerer = !isOfferer)
        val rtc = PeerConnection.RTCConfiguration(iceServers).apply {
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
            iceTransportsType = PeerConnection.IceTransportsType.ALL
            bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
            rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
        }
        // The session itself is the observer, so ICE and track callbacks land in it. If creation
        // fails, nothing is registered.
        val pc = factory.createPeerConnection(rtc, peer) ?: return
        peer.peerConnection = pc

        // If another createPeer for the same id got in first, this freshly built connection is
        // closed and the existing session is kept.
        if (peers.putIfAbsent(peerId, peer) != null) {
            try {
                peer.closeConnection()
            } catch (_: Throwable) {}
            return
        }

        roomStates.update { it + (peerId to IceStatus.NEW) }

        // Local track'leri ekle
        audioTrack?.let {
            // Only tracks that already exist at this moment are attached. Both use one stream id,
            // so the remote side sees them as one stream.
            try {
                pc.addTrack(it, listOf("conf_local_stream"))
            } catch (_: Throwable) {}
        }
        videoTrack?.let {
            try {
                pc.addTrack(it, listOf("conf_local_stream"))
            } catch (_: Throwable) {}
        }

        // The answerer waits for a remote offer instead. Tracks are added before this call so that
        // the offer includes them.
        if (isOfferer) peer.createOffer(iceRestart = false)
    }

    // ── Remote ICE besleme ───────────────────────────

    fun addIceCandidate(peerId: String, candidate: IceCandidate) {
        // Candidates for unknown peers are dropped.
        val peer = peers[peerId] ?: return
        // This uses the same lock as flushPendingCandidates. A candidate is therefore either
        // queued before the flush drains the list, or it sees the flag set and goes straight to
        // the connection.
        synchronized(peer.pendingCandidates) {
            if (!peer.candidatesFlushed) {
                peer.pendingCandidates.add(candidate)
                return
            }
        }
        try {
            peer.peerConnection?.addIceCandidate(candidate)
        } catch (_: Throwable) {}
    }

    // ── Internals ────────────────────────────────────────

    internal fun initFactory() {
        // Runs once per manager. The voice setting is read only here, so changing the preference
        // later does not change this manager's voiceScale.
        if (factory != null) return
        WebRtcInitializer.initialize(context)
        val prefs = context.getSharedPreferences("typex_settings", Context.MODE_PRIVATE)
        // voice_cloak açıksa mikrofon sesinin perdesi 0.82 oranıyla düşürülür.
        val voiceCloak = prefs.getBoolean("voice_cloak", false)
        // When voice_cloak is on, the scale is 0.82 and ChorusEffect moves each tap 0.18 samples
        // per sample. When it is off, the scale is 1, which ChorusEffect skips.
        voiceScale = if (voiceCloak) 0.82f else 1f
        // Every recorded microphone buffer is handed to audioEffect in place, together with its
        // channel count and the current voiceScale.
        val module = JavaAudioDeviceModule.builder(context)
            .setUseHardwareAcousticEchoCanceler(false)
            .setUseHardwareNoiseSuppressor(false)
            .setAudioRecordDataCallback { _, channelCount, _, audioBuffer ->
                audioEffect.process(audioBuffer, channelCount, voiceScale)
            }
            .createAudioDeviceModule()
        audioDeviceModule = module
        factory = PeerConnectionFactory.builder()
            .setAudioDeviceModule(module)
            .setVideoEncoderFactory(DefaultVideoEncoderFactory(eglBase.eglBaseContext, true, true))
            .setVideoDecoderFactory(DefaultVideoDecoderFactory(eglBase.eglBaseContext))
            .createPeerConnectionFactory()
    }

    fun startLocalVideo() {
        // Does nothing until initFactory has built the factory, and nothing once a track exists.
        val factory = factory ?: return
        if (videoTrack != null) return
        val enumerator = Camera2Enumerator(context)
        // Picks the front camera (or the back one when useFrontCamera is false), falls back to the
        // first listed device, and creates nothing when there are no cameras.
        val frontCanId = enumerator.deviceNames
            .firstOrNull { if (useFrontCamera) enumerator.isFrontFacing(it) else enumerator.isBackFacing(it) }
            ?: enumerator.deviceNames.firstOrNull()
        val cap = frontCanId?.let { enumerator.createCapturer(it, null) } ?: return
        capturer = cap
        surfaceTextureHelper = SurfaceTextureHelper.create("ConfCaptureThread", eglBase.eglBaseContext)
        val source = factory.createVideoSource(cap.isScreencast)
        videoSource = source
        // Captured frames travel through the texture helper into the video source's observer.
        cap.initialize(surfaceTextureHelper, context, source.capturerObserver)
        // 960x540; HQ H.264 açıksa 24 fps, değilse 30 fps.
        try {
            val hqVideo = context.getSharedPreferences("typex_settings", Context.MODE_PRIVATE)
                .getBoolean("hq_video_h264", true)
            // With the default hq_video_h264 = true this captures at 24 fps. A failed start is
            // ignored and the track is still created, possibly without frames.
            cap.startCapture(960, 540, if (hqVideo) 24 else 30)
        } catch (_: Throwable) {}
        videoTrack = factory.createVideoTrack("conf_video0", source).also { it.setEnabled(true) }
    }

    /** Ayarlara göre SDP'yi düzenler: H.264'ü öne alır, opus için CBR açıp DTX'i kapatır. */
    internal fun mungeSdp(desc: SessionDescription): SessionDescription {
        // Each step rewrites the whole SDP string. When neither step changes anything, the
        // original object is returned.
        var sdp = desc.description
        // HQ modu: m=video satırında H.264 payload'larını öne al.
        val prefs = context.getSharedPreferences("typex_settings", Context.MODE_PRIVATE)
        if (prefs.getBoolean("hq_video_h264", true)) {
            sdp = preferH264(sdp)
        }
        // Sesli HQ için: opus "a=fmtp ..." satırında "cbr=1; usedtx=0".
        if (prefs.getBoolean("secure_audio_cbr", false)) {
            sdp = strictOpusCbrDtxOff(sdp)
        }
        return if (sdp == desc.description) desc else SessionDescription(desc.type, sdp)
    }

    companion object {
        /**
         * Sets one key in a semicolon-separated parameter list, replacing the first existing entry
         * or appending a new one, and drops empty entries. For example,
         * "minptime=10;useinbandfec=1" with cbr=1 becomes "minptime=10; useinbandfec=1; cbr=1".
         */
        private fun setFmtpParam(line: String, k: String, v: String): String {
            val parts = line.split(";").map { it.trim() }.filter { it.isNotEmpty() }.toMutableList()
            val idx = parts.indexOfFirst { it.startsWith("$k=") }
            if (idx >= 0) {
                parts[idx] = "$k=$v"
            } else {
                parts.add("$k=$v")
            }
            return parts.joinToString("; ")
        }
    }

    /** SDP'deki ilk opus payload'ı için CBR açık + DTX kapalı fmtp parametreleri — HQ sesli konferans. */
    private fun ConferenceManager.strictOpusCbrDtxOff(sdp: String): String {
        // The SDP is split and rejoined on CRLF, so lines that are not edited keep their exact
        // text and order.
        val lines = sdp.split("\r\n").toMutableList()
        var opusPt: String? = null
        for (line in lines) {
            // Only the first opus/48000 payload is rewritten; any later opus payloads keep their
            // parameters.
            val m = """^a=rtpmap:(\d+) opus/48000""".toRegex().find(line)
            if (m != null) {
                opusPt = m.groupValues[1]
                break
            }
        }
        if (opusPt == null) return sdp

        // fmtp satırı bul
        val fmtpIdx = lines.indexOfFirst { it.startsWith("a=fmtp:$opusPt ") }
        if (fmtpIdx < 0) {
            // yoksa rtpmap altına ekle
            val insertAt = lines.indexOfFirst { it.startsWith("a=rtpmap:$opusPt ") } + 1
            if (insertAt > 0) lines.add(insertAt, "a=fmtp:$opusPt cbr=1; usedtx=0")
        } else {
            // For payload 111, "a=fmtp:111 minptime=10;useinbandfec=1" becomes "a=fmtp:111
            // minptime=10; useinbandfec=1; cbr=1; usedtx=0".
            var rebuilt = lines[fmtpIdx].removePrefix("a=fmtp:$opusPt ")
            rebuilt = setFmtpParam(rebuilt, "cbr", "1")
            rebuilt = setFmtpParam(rebuilt, "usedtx", "0")
            lines[fmtpIdx] = "a=fmtp:$opusPt $rebuilt"
        }
        return lines.joinToString("\r\n")
    }

    private fun ConferenceManager.preferH264(sdp: String): String {
        val lines = sdp.split("\r\n").toMutableList()
        // Only the first m=video line is reordered.
        val mIdx = lines.indexOfFirst { it.startsWith("m=video ") }
        if (mIdx == -1) return sdp
        // rtpmap/payload yakala
        val h264Pts = mutableListOf<String>()
        // H.264 payload types are collected from rtpmap lines anywhere in the SDP.
        lines.forEach { l ->
            val m = """^a=rtpmap:(\d+) H264/90000""".toRegex().find(l)
            val pt = m?.groupValues?.get(1)
            if (pt != null) h264Pts.add(pt)
        }
        if (h264Pts.isEmpty()) return sdp
        val mParts = lines[mIdx].split(" ")
        // A media line with no payload types after the port and protocol is left as it is.
        if (mParts.size <= 3) return sdp
        val prefix = mParts.take(3) // m=, port, proto
        val pts = mParts.drop(3)
        // The partition is stable. For example, "m=video 9 UDP/TLS/RTP/SAVPF 96 97 102 103" with
        // H.264 at 102 becomes "m=video 9 UDP/TLS/RTP/SAVPF 102 96 97 103".
        val order = pts.filter { it in h264Pts } + pts.filter { it !in h264Pts }
        lines[mIdx] = (prefix + order).joinToString(" ")
        return lines.joinToString("\r\n")
    }
}
