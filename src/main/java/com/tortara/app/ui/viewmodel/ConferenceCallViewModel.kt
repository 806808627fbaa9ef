/*
 * Builds the conference screen's state from the repository's active conference and the manager's
 * per-peer connection states and remote video tracks. The participants flow recomputes on any
 * change of those flows, the avatar map or the video flag, and starts eagerly, so it is ready
 * before the screen collects it. Avatars load lazily and feed back into that same combine. Local
 * controls act directly on the manager's audio track, video track and capturer, while the voice
 * cloak setting is kept in shared preferences.
 */
package com.tortara.app.ui.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ui.compose.CallContactItem
import call.signaling.ConferenceManager
import call.signaling.ConnectionState
import com.tortara.app.data.repository.GroupRepositoryImpl
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Collections
import java.util.WeakHashMap
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

/**
 * The conference screen over [GroupRepositoryImpl]'s active conference and the mesh of
 * [ConferenceManager]: one tile per participant, local mute, video, camera and voice cloak, invites
 * and leaving.
 */
@HiltViewModel
class ConferenceCallViewModel @Inject constructor(
    private val groupRepository: GroupRepositoryImpl,
    private val conferenceManager: ConferenceManager,
) : ViewModel() {

    /** One tile: self first, then each peer of the roster; connecting until its ICE is up. */
    data class Participant(
        val userId: String,
        val name: String,
        val avatar: String?,
        val isSelf: Boolean,
        val connecting: Boolean,
        val videoTrack: VideoTrack?,
    )

    val active: StateFlow<GroupRepositoryImpl.ActiveConference?> = groupRepository.activeConference

    private val _isMuted = MutableStateFlow(false)
    val isMuted: StateFlow<Boolean> = _isMuted.asStateFlow()

    /**
     * Seeded from the conference active at construction; within this class only enableVideo
     * changes it afterwards, and only to true.
     */
    private val _isVideo = MutableStateFlow(groupRepository.activeConference.value?.isVideo == true)
    val isVideo: StateFlow<Boolean> = _isVideo.asStateFlow()

    private val prefs = conferenceManager.context.getSharedPreferences("typex_settings", Context.MODE_PRIVATE)
    private val _voiceCloak = MutableStateFlow(prefs.getBoolean("voice_cloak", false))
    val voiceCloak: StateFlow<Boolean> = _voiceCloak.asStateFlow()

    private val _invitable = MutableStateFlow<List<CallContactItem>>(emptyList())
    val invitable: StateFlow<List<CallContactItem>> = _invitable.asStateFlow()

    /**
     * A key mapped to null means a fetch is pending or failed; since the key exists, that id is
     * never fetched again.
     */
    private val avatars = MutableStateFlow<Map<String, String?>>(emptyMap())

    val participants: StateFlow<List<Participant>> = combine(
        active, conferenceManager.roomStatesFlow, conferenceManager.remoteVideoTracksFlow, avatars, _isVideo,
    ) { conference, states, tracks, pictures, _ ->
        if (conference == null) return@combine emptyList()
        // With no user id the self tile gets an empty id, which loadAvatars skips.
        val me = groupRepository.myUserId() ?: ""
        val names = groupRepository.conferenceNames()
        // Roster ids and ids that only have a connection state are merged. For example, roster [a,
        // b] with states for b and c, with self a, gives peers [b, c].
        val peers = (groupRepository.conferencePeerUserIds() + states.keys).distinct().filter { it != me }
        // Reads the snapshot just received, so new ids are recorded once; each fetched picture
        // updates avatars, which reruns this block and finds the id known.
        loadAvatars(listOf(me) + peers, pictures)
        listOf(Participant(me, "", pictures[me], true, false, conferenceManager.videoTrack)) +
            peers.map { id ->
                Participant(
                    userId = id,
                    name = names[id] ?: id.take(8),
                    avatar = pictures[id],
                    isSelf = false,
                    connecting = states[id] != ConnectionState.CONNECTED,
                    videoTrack = tracks[id],
                )
            }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Weak keys let a discarded renderer be collected; membership records which renderers have
     * already run init.
     */
    private val initializedRenderers: MutableSet<SurfaceViewRenderer> = Collections.newSetFromMap(WeakHashMap())

    init {
        refreshInvitable()
    }

    private fun loadAvatars(ids: List<String>, known: Map<String, String?>) {
        val missing = ids.filter { it.isNotEmpty() && it !in known }
        if (missing.isEmpty()) return
        avatars.update { it + missing.associateWith { null } }
        viewModelScope.launch {
            for (id in missing) {
                // A failed or null fetch skips the id, leaving its null entry in place.
                val avatar = runCatching { groupRepository.avatarFor(id) }.getOrNull() ?: continue
                avatars.update { it + (id to avatar) }
            }
        }
    }

    private fun refreshInvitable() {
        viewModelScope.launch { _invitable.value = groupRepository.conferenceInvitableContacts() }
    }

    fun toggleMute() {
        _isMuted.value = !_isMuted.value
        // The track's enabled flag is the inverse of the mute flag; if there is no audio track
        // yet, only the flag flips.
        conferenceManager.audioTrack?.setEnabled(!_isMuted.value)
    }

    /** Turns the camera on and offers the new track to every peer. */
    fun enableVideo() {
        conferenceManager.startLocalVideo()
        // If starting the camera yields no track, the flag stays as it was and no offers are sent.
        val track = conferenceManager.videoTrack ?: return
        _isVideo.value = true
        for (peer in conferenceManager.peers.values) {
            val pc = peer.peerConnection ?: continue
            // Peers already sending this track are skipped, so a repeated call neither adds it
            // twice nor renegotiates again.
            if (pc.senders.any { it.track() === track }) continue
            runCatching { pc.addTrack(track, listOf("conf_local_stream")) }
            peer.createOffer(iceRestart = false)
        }
    }

    fun switchCamera() {
        conferenceManager.capturer?.switchCamera(null)
    }

    /**
     * The voice cloak is read when a conference's media starts, so the setting kept here applies
     * from the next conference on.
     */
    fun toggleVoiceCloak() {
        _voiceCloak.value = !_voiceCloak.value
        prefs.edit().putBoolean("voice_cloak", _voiceCloak.value).apply()
    }

    fun invite(userId: String) {
        viewModelScope.launch {
            groupRepository.inviteToConference(userId)
            // The contact leaves the list only after inviteToConference returns.
            _invitable.update { list -> list.filter { it.userId != userId } }
        }
    }

    /** Leaves the conference; the screen closes once the active conference is gone. */
    fun hangUp() {
        viewModelScope.launch { groupRepository.leaveConference() }
    }

    fun leave() = hangUp()

    /** The self preview: set up once, then fed by the local camera track. */
    fun renderSelfInto(renderer: SurfaceViewRenderer) {
        // add returns true only for a renderer not yet in the set, so init runs once per renderer.
        if (initializedRenderers.add(renderer)) renderer.init(null, null)
        conferenceManager.videoTrack?.addSink(renderer)
    }
}
