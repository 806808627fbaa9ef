package com.tortara.app.ui.viewmodel

import android.content.Context
import android.media.AudioManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.federation.ServerDirectory
import app.ui.compose.CallContactItem
import call.signaling.CallManager
import com.tortara.app.R
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.data.remote.api.WebRtcApi
import com.tortara.app.data.remote.dto.IceServerDto
import com.tortara.app.data.repository.GroupRepositoryImpl
import com.tortara.app.domain.model.CallSignal
import com.tortara.app.domain.model.PeerKeyChangedException
import com.tortara.app.domain.model.User
import com.tortara.app.domain.repository.CallRepository
import com.tortara.app.domain.repository.ChatRepository
import com.tortara.app.domain.repository.ContactRepository
import com.tortara.app.domain.repository.UserRepository
import com.tortara.app.service.CallSoundManager
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

/**
 * One 1:1 voice or video call: the signalling through [CallRepository], the media through
 * [CallManager], tones, timers, the waiting call and the move to a conference. The collectors in
 * this package are its parts.
 */
@HiltViewModel
class CallViewModel @Inject constructor(
    @ApplicationContext internal val context: Context,
    private val userRepository: UserRepository,
    internal val callRepository: CallRepository,
    private val contactRepository: ContactRepository,
    internal val webRtcManager: CallManager,
    internal val callSoundManager: CallSoundManager,
    private val webRtcApi: WebRtcApi,
    private val secureKeyStorage: SecureKeyStorage,
    private val groupRepository: GroupRepositoryImpl,
    private val chatRepository: ChatRepository,
    private val serverDirectory: ServerDirectory,
) : ViewModel() {

    sealed class CallState {
        data object Idle : CallState()
        /** Outgoing: the offer is out, the callee has not answered yet. */
        data object Ringing : CallState()
        /** Incoming: waiting for this user to answer or decline. */
        data object Incoming : CallState()
        data object Connecting : CallState()
        data object Connected : CallState()
        data object Reconnecting : CallState()
        data object Ended : CallState()
        data class Error(val message: String) : CallState()
    }

    /** A second caller while this call is connected. */
    data class WaitingCall(val callId: String, val senderId: String, val isVideo: Boolean)

    private val prefs = context.getSharedPreferences("typex_settings", Context.MODE_PRIVATE)
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    internal val _callState = MutableStateFlow<CallState>(CallState.Idle)
    val callState: StateFlow<CallState> = _callState.asStateFlow()

    private val _otherUser = MutableStateFlow<User?>(null)
    val otherUser: StateFlow<User?> = _otherUser.asStateFlow()

    /** Seconds since the call connected. */
    private val _callDuration = MutableStateFlow(0L)
    val callDuration: StateFlow<Long> = _callDuration.asStateFlow()

    private val _isMuted = MutableStateFlow(false)
    val isMuted: StateFlow<Boolean> = _isMuted.asStateFlow()

    private val _isSpeakerOn = MutableStateFlow(false)
    val isSpeakerOn: StateFlow<Boolean> = _isSpeakerOn.asStateFlow()

    private val _isVideoEnabled = MutableStateFlow(false)
    val isVideoEnabled: StateFlow<Boolean> = _isVideoEnabled.asStateFlow()

    private val _isVoiceCloak = MutableStateFlow(prefs.getBoolean("voice_cloak", false))
    val isVoiceCloak: StateFlow<Boolean> = _isVoiceCloak.asStateFlow()

    private val _isVideoCall = MutableStateFlow(false)
    val isVideoCall: StateFlow<Boolean> = _isVideoCall.asStateFlow()

    internal val _remoteVideoTrack = MutableStateFlow<VideoTrack?>(null)
    val remoteVideoTrack: StateFlow<VideoTrack?> = _remoteVideoTrack.asStateFlow()

    internal val _waitingCall = MutableStateFlow<WaitingCall?>(null)
    val waitingCall: StateFlow<WaitingCall?> = _waitingCall.asStateFlow()

    private val _peerKeyChanged = MutableStateFlow(false)
    val peerKeyChanged: StateFlow<Boolean> = _peerKeyChanged.asStateFlow()

    /** Contacts that can be added to this call, which turns it into a conference. */
    private val _conferenceContacts = MutableStateFlow<List<CallContactItem>>(emptyList())
    val conferenceContacts: StateFlow<List<CallContactItem>> = _conferenceContacts.asStateFlow()

    internal var callId: String = ""
    private var peerId: String = ""
    private var isIncoming = false
    private var lastIncomingOffer: CallSignal? = null

    /** The caller of the latest incoming offer. */
    val callerName: String? get() = lastIncomingOffer?.fromUserId

    /** Set once the first negotiation is done; later offers and answers renegotiate. */
    internal var renegotiating = false
    internal var offerResendJob: Job? = null
    internal var reconnectTimeoutJob: Job? = null
    private var connectionTimeoutJob: Job? = null
    private var durationJob: Job? = null
    private var signalJob: Job? = null
    private var remoteSinkJob: Job? = null
    private val mediaJobs = mutableListOf<Job>()
    private var mediaStarted = false
    private var pendingOffer: String? = null
    private var appliedOffer: String? = null
    private var autoAnswerRequested = false
    private var ended = false

    internal var renderersReleased = false
    private var localRenderer: SurfaceViewRenderer? = null
    private var remoteRenderer: SurfaceViewRenderer? = null
    private val remoteSinkTrack = Ref.ObjectRef<VideoTrack?>()

    init {
        // incomingCalls replays the latest offer, so the caller is known before the screen asks.
        viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            callRepository.incomingCalls.collect { lastIncomingOffer = it }
        }
    }

    fun setPeerName(userId: String) {
        peerId = userId
        viewModelScope.launch {
            _otherUser.value = userRepository.getCachedUserById(userId)
                ?: userRepository.getUserById(userId).getOrNull()
        }
        viewModelScope.launch {
            _conferenceContacts.value = runCatching { contactRepository.getContacts().first() }.getOrDefault(emptyList())
                .filter { it.userId != userId && !it.isBlocked }
                .map { CallContactItem(it.userId, it.displayName, it.user?.avatar) }
        }
    }

    /** True when this screen already runs the call [callId], so it is not set up a second time. */
    fun expectsIncomingWaitState(callId: String, autoAnswer: Boolean): Boolean =
        callId == this.callId && _callState.value != CallState.Idle

    /** The lowered screen's entry: the peer, then the call. */
    fun initCall(callId: String, userId: String, isIncoming: Boolean, isVideo: Boolean, autoAnswer: Boolean) {
        if (autoAnswer) requestAutoAnswer()
        setPeerName(userId)
        if (!expectsIncomingWaitState(callId, autoAnswer)) initiateCall(callId, isVideo, isIncoming)
    }

    /**
     * Sets up the call [callId] with the peer named by [setPeerName]: an incoming call waits for
     * [answerCall]; an outgoing one sends its offer and rings until answered or timed out.
     */
    fun initiateCall(callId: String, isVideo: Boolean, isIncoming: Boolean) {
        this.callId = callId
        this.isIncoming = isIncoming
        ended = false
        _isVideoCall.value = isVideo
        _isVideoEnabled.value = isVideo
        _isSpeakerOn.value = isVideo
        signalJob?.cancel()
        signalJob = viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            callRepository.callSignals.collect(CallSignalCollector(this@CallViewModel))
        }
        if (isIncoming) {
            _callState.value = CallState.Incoming
            if (autoAnswerRequested) answerCall()
            return
        }
        _callState.value = CallState.Ringing
        callSoundManager.startRingbackTone()
        viewModelScope.launch {
            val started = callRepository.initiateCall(peerId, isVideo, callId)
            if (ended || this@CallViewModel.callId != callId) return@launch
            val error = started.exceptionOrNull()
            if (error != null) {
                callSoundManager.stopAll()
                callSoundManager.playBusyTone()
                if (error is PeerKeyChangedException) _peerKeyChanged.value = true
                _callState.value = CallState.Error(context.getString(R.string.call_error_failed, error.message ?: ""))
                return@launch
            }
            startMedia(isVideo)
            if (ended || this@CallViewModel.callId != callId) return@launch
            webRtcManager.createOffer()
            // A callee who never answers (offline, or not ringing) ends the call here.
            startConnectionTimeout(OUTGOING_TIMEOUT_MS)
        }
    }

    fun requestAutoAnswer() {
        autoAnswerRequested = true
        if (_callState.value == CallState.Incoming) answerCall()
    }

    fun acceptCall() = answerCall()

    fun answerCall() {
        if (_callState.value != CallState.Incoming) {
            autoAnswerRequested = true
            return
        }
        _callState.value = CallState.Connecting
        callSoundManager.stopAll()
        viewModelScope.launch {
            val id = callId
            callRepository.acceptCall(callId)
            if (ended || callId != id) return@launch
            startMedia(_isVideoCall.value)
            if (ended || callId != id) return@launch
            applyPendingOffer()
            startConnectionTimeout(ANSWER_TIMEOUT_MS)
        }
    }

    /** Answers the caller's offer once both the offer and the local media are there. */
    private fun applyPendingOffer() {
        val offer = pendingOffer ?: return
        if (!mediaStarted || appliedOffer != null) return
        appliedOffer = offer
        webRtcManager.handleRemoteDescription(SessionDescription(SessionDescription.Type.OFFER, offer))
        webRtcManager.createAnswer()
    }

    fun rejectCall() {
        val id = callId
        callSoundManager.stopAll()
        ended = true
        _callState.value = CallState.Ended
        if (id.isNotEmpty()) hangupScope.launch { callRepository.rejectCall(id) }
        cleanup()
    }

    /** Ends the call here and tells the peer; an error state stays visible. */
    fun endCall() {
        if (ended) return
        ended = true
        val id = callId
        callSoundManager.stopAll()
        if (_callState.value !is CallState.Error) {
            callSoundManager.playCallEndedTone()
            _callState.value = CallState.Ended
        }
        if (id.isNotEmpty()) hangupScope.launch { callRepository.endCall(id) }
        cleanup()
    }

    /** A signal of this call, from [CallSignalCollector]. */
    internal fun handleCallSignal(signal: CallSignal) {
        when (signal.type) {
            CallSignal.Type.OFFER -> {
                val sdp = signal.sdp ?: return
                if (signal.peerKeyChanged) _peerKeyChanged.value = true
                if (appliedOffer == null) {
                    // The caller's first offer (and its re-sends) wait for the answer.
                    pendingOffer = sdp
                    applyPendingOffer()
                    return
                }
                // A re-send of the answered offer changes nothing.
                if (sdp == appliedOffer) return
                appliedOffer = sdp
                renegotiating = true
                if (signal.isVideo) _isVideoCall.value = true
                webRtcManager.handleRemoteDescription(SessionDescription(SessionDescription.Type.OFFER, sdp))
                webRtcManager.createAnswer()
            }
            CallSignal.Type.ANSWER -> {
                val sdp = signal.sdp ?: return
                offerResendJob?.cancel()
                if (_callState.value == CallState.Ringing) {
                    callSoundManager.stopRingbackTone()
                    _callState.value = CallState.Connecting
                }
                webRtcManager.handleRemoteDescription(SessionDescription(SessionDescription.Type.ANSWER, sdp))
                renegotiating = true
            }
            CallSignal.Type.ICE_CANDIDATE -> {
                val c = signal.candidate ?: return
                webRtcManager.addIceCandidate(IceCandidate(c.sdpMid ?: "", c.sdpMLineIndex, c.candidate))
            }
            CallSignal.Type.ACCEPTED -> if (_callState.value == CallState.Ringing) {
                callSoundManager.stopRingbackTone()
                _callState.value = CallState.Connecting
            }
            CallSignal.Type.HANGUP, CallSignal.Type.REJECT -> {
                if (ended) return
                ended = true
                callSoundManager.stopAll()
                if (signal.type == CallSignal.Type.REJECT) callSoundManager.playBusyTone() else callSoundManager.playCallEndedTone()
                _callState.value = CallState.Ended
                cleanup()
            }
        }
    }

    /** Opens the connection with the ICE servers, wires its flows to the collectors and starts the local media. */
    private suspend fun startMedia(video: Boolean) {
        val relayOnly = prefs.getBoolean("relay_only_calls", false)
        val id = callId
        val iceServers = fetchIceServers(relayOnly)
        if (ended || callId != id) return
        webRtcManager.createPeerConnection(iceServers, relayOnly)
        webRtcManager.setVoiceCloak(_isVoiceCloak.value)
        val now = CoroutineStart.UNDISPATCHED
        mediaJobs += viewModelScope.launch(start = now) { webRtcManager.localDescriptions.collect(SdpCollector(this@CallViewModel)) }
        mediaJobs += viewModelScope.launch(start = now) { webRtcManager.iceCandidates.collect(IceCandidateCollector(this@CallViewModel)) }
        mediaJobs += viewModelScope.launch(start = now) { webRtcManager.connectionState.collect(WebRtcStateCollector(this@CallViewModel)) }
        mediaJobs += viewModelScope.launch(start = now) { webRtcManager.errors.collect(WebRtcErrorCollector(this@CallViewModel)) }
        mediaJobs += viewModelScope.launch(start = now) { webRtcManager.remoteVideoTrack.collect(RemoteVideoTrackCollector(this@CallViewModel)) }
        webRtcManager.startLocalMedia(localRenderer, video)
        webRtcManager.setMuted(_isMuted.value)
        mediaStarted = true
        applySpeaker()
    }

    /** The home server's ICE servers (TURN only when calls are relayed), else the directory's. */
    private suspend fun fetchIceServers(relayOnly: Boolean): List<PeerConnection.IceServer> {
        val fromHome: List<IceServerDto> = runCatching {
            if (relayOnly) webRtcApi.getTurnOnlyConfig().body()?.takeIf { it.success }?.data?.turnServers
            else webRtcApi.getIceServers().body()?.takeIf { it.success }?.getAllIceServers()
        }.getOrNull().orEmpty()
        val entries = fromHome.map { Triple(it.urls, it.username, it.credential) }.ifEmpty {
            runCatching { serverDirectory.iceServers() }.getOrDefault(emptyList())
                .filter { !relayOnly || it.username != null }
                .map { Triple(it.urls, it.username, it.credential) }
        }
        return entries.flatMap { (urls, username, credential) ->
            urls.map { url ->
                val builder = PeerConnection.IceServer.builder(url)
                username?.let { builder.setUsername(it) }
                credential?.let { builder.setPassword(it) }
                builder.createIceServer()
            }
        }
    }

    internal suspend fun resendOffer(description: SessionDescription) = sendOfferWithRetry(this, description)

    private fun startConnectionTimeout(timeoutMs: Long) {
        connectionTimeoutJob?.cancel()
        connectionTimeoutJob = viewModelScope.launch { connectionTimeout(timeoutMs) }
    }

    internal fun cancelConnectionTimeout() {
        connectionTimeoutJob?.cancel()
        connectionTimeoutJob = null
    }

    internal fun startDurationTimer() {
        if (durationJob?.isActive == true) return
        durationJob = viewModelScope.launch {
            while (isActive) {
                delay(1000L)
                _callDuration.value += 1
            }
        }
    }

    fun toggleMute() {
        _isMuted.value = !_isMuted.value
        webRtcManager.setMuted(_isMuted.value)
    }

    /** The voice cloak setting is kept, so a conference started later uses it too. */
    fun toggleVoiceCloak() {
        _isVoiceCloak.value = !_isVoiceCloak.value
        prefs.edit().putBoolean("voice_cloak", _isVoiceCloak.value).apply()
        webRtcManager.setVoiceCloak(_isVoiceCloak.value)
    }

    fun toggleVideo() {
        if (_isVideoEnabled.value) {
            webRtcManager.stopVideoCapture()
            _isVideoEnabled.value = false
        } else {
            _isVideoEnabled.value = true
            if (mediaStarted) webRtcManager.startLocalMedia(localRenderer, true)
        }
    }

    /** Adds the camera to a voice call; the new track is offered to the peer. */
    fun upgradeToVideo() {
        _isVideoCall.value = true
        _isVideoEnabled.value = true
        _isSpeakerOn.value = true
        applySpeaker()
        callRepository.setCallVideo(callId, true)
        renegotiating = true
        if (mediaStarted) webRtcManager.startLocalMedia(localRenderer, true)
    }

    fun downgradeToAudio() {
        webRtcManager.stopVideoCapture()
        _isVideoEnabled.value = false
        _isVideoCall.value = false
        callRepository.setCallVideo(callId, false)
    }

    fun toggleSpeaker() {
        _isSpeakerOn.value = !_isSpeakerOn.value
        applySpeaker()
    }

    @Suppress("DEPRECATION")
    private fun applySpeaker() {
        runCatching {
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
            audioManager.isSpeakerphoneOn = _isSpeakerOn.value
        }
    }

    fun switchCamera() = webRtcManager.switchCamera()

    /** Takes the waiting call: this call ends and the waiting caller's offer is answered here. */
    fun answerWaitingCall() {
        val waiting = _waitingCall.value ?: return
        _waitingCall.value = null
        val offer = callRepository.callSignals.replayCache
            .lastOrNull { it.callId == waiting.callId && it.type == CallSignal.Type.OFFER }
        val oldId = callId
        val local = localRenderer
        val remote = remoteRenderer
        if (oldId.isNotEmpty()) hangupScope.launch { callRepository.endCall(oldId) }
        cleanup()
        local?.let {
            localRenderer = it
            renderersReleased = false
        }
        remote?.let(::sinkRemoteInto)
        _callDuration.value = 0L
        pendingOffer = offer?.sdp
        appliedOffer = null
        renegotiating = false
        setPeerName(waiting.senderId)
        initiateCall(waiting.callId, waiting.isVideo, isIncoming = true)
        answerCall()
    }

    fun rejectWaitingCall() {
        val waiting = _waitingCall.value ?: return
        _waitingCall.value = null
        hangupScope.launch { callRepository.rejectCall(waiting.callId) }
    }

    /** Picking a contact adds them: the call moves to a conference with the peer and them. */
    fun removeConferenceContact(userId: String) {
        _conferenceContacts.update { list -> list.filter { it.userId != userId } }
        addParticipants(listOf(userId))
    }

    /**
     * The peer joins an ad-hoc conference at once and [userIds] are rung; this 1:1 call then ends
     * and the conference screen takes over.
     */
    fun addParticipants(userIds: List<String>) {
        if (peerId.isEmpty() || userIds.isEmpty()) return
        groupRepository.startAdHocConferenceAsync(listOf(peerId), userIds, _isVideoCall.value)
        endCall()
    }

    fun attachLocalRenderer(renderer: SurfaceViewRenderer) {
        localRenderer = renderer
        renderersReleased = false
        webRtcManager.initRenderer(renderer)
        renderer.setMirror(true)
        if (mediaStarted && _isVideoEnabled.value) webRtcManager.startLocalMedia(renderer, true)
    }

    fun attachRemoteRenderer(renderer: SurfaceViewRenderer) {
        webRtcManager.initRenderer(renderer)
        sinkRemoteInto(renderer)
    }

    /** The remote track renders into [renderer] (already initialised) from now on. */
    private fun sinkRemoteInto(renderer: SurfaceViewRenderer) {
        remoteRenderer = renderer
        renderersReleased = false
        remoteSinkJob?.cancel()
        remoteSinkJob = viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            _remoteVideoTrack.collect(RemoteVideoSinkCollector(remoteSinkTrack, renderer, this@CallViewModel))
        }
    }

    fun initializeLocalVideo(renderer: SurfaceViewRenderer) = attachLocalRenderer(renderer)

    fun initializeRemoteVideo(renderer: SurfaceViewRenderer) = attachRemoteRenderer(renderer)

    /** Detaches both renderers from the tracks; their owner releases them. */
    fun releaseRenderers() {
        renderersReleased = true
        remoteSinkJob?.cancel()
        remoteSinkJob = null
        remoteRenderer?.let { r -> runCatching { remoteSinkTrack.element?.removeSink(r) } }
        remoteSinkTrack.element = null
        localRenderer?.let { r -> runCatching { webRtcManager.removeLocalSink(r) } }
        localRenderer = null
        remoteRenderer = null
    }

    /** Detaches and releases the screen's renderers. */
    fun releaseRenderers(local: SurfaceViewRenderer?, remote: SurfaceViewRenderer?) {
        releaseRenderers()
        local?.release()
        remote?.release()
    }

    /** Stops every job and the media of this call; the call state is left as it is. */
    internal fun cleanup() {
        ended = true
        offerResendJob?.cancel()
        reconnectTimeoutJob?.cancel()
        cancelConnectionTimeout()
        durationJob?.cancel()
        mediaJobs.forEach { it.cancel() }
        mediaJobs.clear()
        mediaStarted = false
        releaseRenderers()
        webRtcManager.close()
        _remoteVideoTrack.value = null
        runCatching {
            @Suppress("DEPRECATION")
            audioManager.isSpeakerphoneOn = false
            audioManager.mode = AudioManager.MODE_NORMAL
        }
    }

    override fun onCleared() {
        // Leaving the screen while a call runs hangs it up.
        if (!ended && callId.isNotEmpty()) endCall()
        signalJob?.cancel()
        super.onCleared()
    }

    companion object {
        private const val OUTGOING_TIMEOUT_MS = 60_000L
        private const val ANSWER_TIMEOUT_MS = 30_000L

        /** Hang-ups and rejects outlive the screen that sends them. */
        private val hangupScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        @JvmStatic
        fun audioManagerOf(viewModel: CallViewModel): AudioManager = viewModel.audioManager
    }
}
