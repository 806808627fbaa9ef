package com.tortara.app.data.repository

import call.signaling.ConferenceManager
import call.LocalDescriptionObserver
import call.RemoteDescriptionObserver
import com.google.gson.Gson
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.crypto.mls.MlsManager
import com.tortara.app.data.local.dao.GroupDao
import com.tortara.app.data.local.entity.GroupEntity
import com.tortara.app.service.NotificationHelper
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

@Singleton
class GroupRepositoryImpl @Inject constructor(
    private val mlsManager: MlsManager,
    private val groupDao: GroupDao,
    private val secureKeyStorage: SecureKeyStorage,
    private val notificationHelper: NotificationHelper,
    private val conferenceManager: ConferenceManager,
    private val gson: Gson
) {
    private val _groupAdded = MutableStateFlow<GroupAddedEvent?>(null)

    private val _activeConference = MutableStateFlow<ActiveConference?>(null)

    private val _incomingConference = MutableStateFlow<IncomingConference?>(null)
    /** callIds we've already surfaced. Stops the same call re-firing on every
     *  rebroadcasted invite. */
    private val confSeen = java.util.Collections.newSetFromMap(java.util.concurrent.ConcurrentHashMap<String, Boolean>())
    /** Last roster received per conference callId. */
    private val pendingConfRoster = ConcurrentHashMap<String, String>()
    /** Join metadata keyed by member id; the second value is the group name. */
    private val pendingJoinMeta = HashMap<String, Triple<String, String, String?>>()

    private suspend fun handleConferenceSignal(fromA: String, env: Env) {
        val cid = env.callId ?: return
        // Drop stale signals older than 90 s.
        val ts = env.ts
        if (ts != null && System.currentTimeMillis() - ts.toLong() > 90_000L) return
        val eventKind = env.csig ?: return
        when (eventKind) {
            "invite" -> {
                val active = _activeConference.value?.callId
                if (active == cid) return // already in this call
                pendingConfRoster[cid] = env.roster.orEmpty()
                applyConfRoster(env.roster)
                if (env.autoJoin == true) {
                    if (confSeen.add(cid)) joinConference(env.gid, cid, env.vid == true)
                    return
                }
                if (!confSeen.add(cid)) return
                val gid = env.gid
                val name = groupDao.getGroup(gid)?.name ?: env.name ?: contactName(fromA) ?: fromA.take(8)
                _incomingConference.value = IncomingConference(
                    gid, cid, fromA, env.vid == true, name)
                if (!isAppInForeground()) {
                    try { notificationHelper.showConferenceIncomingNotification(gid, name, env.vid == true) }
                    catch (e: Throwable) {}
                }
            }
            "join" -> {
                val ac = _activeConference.value ?: return
                if (ac.callId != cid) return
                // Deterministic tie-break on user ids decides which side creates the offer.
                val self = secureKeyStorage.userId
                if (self == null) return
                val preexisting = fromA in conferenceManager.peers.keys.toSet()
                conferenceManager.createPeer(fromA, self < fromA)
                if (!preexisting) sealCsig(
                    fromA,
                    Env(gid = ac.gid, type = "csig", callId = cid, csig = "join", ts = System.currentTimeMillis())
                )
            }
            "leave" -> {
                conferenceManager.peers.remove(fromA)?.closePeerConnection()
                conferenceManager.roomStates.update { it - fromA }
                conferenceManager.peerStates.update { it - fromA }
            }
            "offer" -> {
                val sdp = env.sdp ?: return
                val desc = SessionDescription(SessionDescription.Type.OFFER, sdp)
                if (!conferenceManager.peers.containsKey(fromA)) conferenceManager.createPeer(fromA, false)
                val p = conferenceManager.peers[fromA] ?: return
                val pc = p.peerConnection ?: return
                if (desc.description.isNullOrEmpty()) return
                val state = pc.signalingState()
                if (state == PeerConnection.SignalingState.HAVE_REMOTE_OFFER) return
                if (state == PeerConnection.SignalingState.HAVE_LOCAL_OFFER) {
                    if (!p.answerer) return
                    // Offer collision: roll back our local offer before applying the remote one.
                    val observer = LocalDescriptionObserver(p, desc, 1)
                    pc.setLocalDescription(observer, SessionDescription(SessionDescription.Type.ROLLBACK, ""))
                    return
                }
                p.peerConnection?.setRemoteDescription(RemoteDescriptionObserver(p, 0), desc)
            }
            "answer" -> {
                val sdp = env.sdp ?: return
                val desc = SessionDescription(SessionDescription.Type.ANSWER, sdp)
                val p = conferenceManager.peers[fromA] ?: return
                val pc = p.peerConnection ?: return
                if (desc.description.isNullOrEmpty()) return
                if (pc.signalingState() == PeerConnection.SignalingState.STABLE) return
                pc.setRemoteDescription(RemoteDescriptionObserver(p, 1), desc)
            }
            "ice" -> {
                val ice = env.ice ?: return
                try {
                    val cand = gson.fromJson(ice, Map::class.java) as Map<String, Any>
                    val candidate = IceCandidate(
                        cand["sdpMid"] as? String ?: "",
                        (cand["sdpMLineIndex"] as? Double)?.toInt() ?: 0,
                        cand["candidate"] as? String ?: "")
                    conferenceManager.addIceCandidate(fromA, candidate)
                } catch (e: Throwable) {}
            }
            "roster" -> applyConfRoster(env.roster)
        }
    }

    private suspend fun handleInvite(from: String, env: Env) {
        val m = env.forMemberId ?: return
        val wb = env.welcome ?: return
        val bytes = b64d(wb) ?: return
        val gidBytes = try { mlsManager.completeJoin(unhex(m), bytes) } catch (e: Throwable) { null }
        val gid = gidBytes ?: return
        val gidHex = hex(gid)
        val meta = pendingJoinMeta.remove(m)
        val now = System.currentTimeMillis()
        val group = GroupEntity(
            groupId = gidHex,
            name = env.name ?: meta?.second ?: "Group",
            createdAt = now,
            mode = "PEER",
            originalInviteId = m,
            myRole = "MEMBER",
            updatedAt = now
        )
        groupDao.upsertGroup(group)
        refreshRoster(gid)
        val rosterRaw = env.roster
        if (rosterRaw != null) applyRosterBundle(gidHex, rosterRaw)
        // Group avatar sent along with the invite, if any.
        val avatar = env.avatar?.takeUnless { it.isBlank() }
        if (avatar != null) groupDao.setAvatar(gidHex, avatar, now)
        broadcastProfile(gidHex)
        if (isAppInForeground()) {
            _groupAdded.value = GroupAddedEvent(gidHex, group.name)
        } else {
            try { notificationHelper.showGroupAddedNotification(gidHex, group.name) } catch (e: Throwable) {}
        }
    }
}
