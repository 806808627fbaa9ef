package com.tortara.app.data.repository

import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.data.local.dao.GroupDao
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Singleton
class GroupRepositoryImpl @Inject constructor(
    private val groupDao: GroupDao,
    private val secureKeyStorage: SecureKeyStorage,
    private val groupScope: CoroutineScope,
) {
    /** State of the conference call we're currently in. */
    data class ActiveConference(
        val gid: String,
        val callId: String,
        val isVideo: Boolean,
    )

    @Volatile private var confGroupName: String? = null
    private val confRoster = ConcurrentHashMap<String, Pair<String, String>>()
    private val confNames = ConcurrentHashMap<String, String>()

    /**
     * Starts a conference outside any group: collects keys and names of every distinct
     * participant, then seals invites — auto-joining ones first, then the ones to ring.
     */
    suspend fun startAdHocConference(autoJoinIds: List<String>, ringIds: List<String>, isVideo: Boolean) {
        val myId = secureKeyStorage.getUserId()
        // Roster and names are shared with any other start call, so both are cleared before being
        // rebuilt for this conference.
        confRoster.clear()
        confNames.clear()
        // distinct() keeps one roster entry per peer even when it appears in both lists; the
        // caller's own id is skipped.
        for (peer in (autoJoinIds + ringIds).distinct()) {
            if (peer == myId) continue
            // Peers whose keys cannot be found are dropped, so they get no invite.
            val keys = peerKeys(peer) ?: continue
            confRoster[peer] = keys
            contactName(peer)?.let { confNames[peer] = it }
        }
        // Nobody reachable: nothing to start.
        if (confRoster.isEmpty()) return
        // Ad-hoc conferences have no group name, so any name left from a group conference is
        // cleared.
        confGroupName = null
        // A 16-byte random call id, hex-encoded into a 32-character string.
        val callIdBytes = ByteArray(16)
        SecureRandom().nextBytes(callIdBytes)
        val callId = hex(callIdBytes)
        // An empty gid marks the conference as not belonging to any group.
        beginConference("", callId, isVideo)
        val roster = buildConfRosterJson()
        val myName = myDisplayName()
        for (peer in autoJoinIds.distinct()) {
            // Only peers that made it into the roster are invited, so unreachable ones are skipped
            // here too.
            if (peer == myId || !confRoster.containsKey(peer)) continue
            val env = Env(
                gid = "", type = "csig", fromName = myName, roster = roster, callId = callId,
                op = "invite", video = isVideo, autoJoin = true, ts = System.currentTimeMillis(),
            )
            sealCsig(peer, env)
        }
        // A peer in both lists gets an auto-join invite and then a ringing invite.
        for (peer in ringIds.distinct()) {
            if (peer == myId || !confRoster.containsKey(peer)) continue
            val env = Env(
                gid = "", type = "csig", fromName = myName, roster = roster, callId = callId,
                op = "invite", video = isVideo, ts = System.currentTimeMillis(),
            )
            sealCsig(peer, env)
        }
    }

    fun startAdHocConferenceAsync(autoJoinIds: List<String>, ringIds: List<String>, isVideo: Boolean) {
        groupScope.launch {
            // Any failure while starting is swallowed, so callers get no error from the async
            // start.
            runCatching { startAdHocConference(autoJoinIds, ringIds, isVideo) }
        }
    }

    /** Builds the roster from the group's members and starts the group's conference. */
    suspend fun startConference(groupId: String, isVideo: Boolean) {
        // An unknown group id starts nothing and leaves the current roster untouched.
        val group = groupDao.getGroup(groupId) ?: return
        val myId = secureKeyStorage.getUserId()
        confRoster.clear()
        confNames.clear()
        for (member in groupDao.getMembers(groupId)) {
            // Members without a real user id cannot be reached and are left out.
            val realUserId = member.realUserId ?: continue
            if (realUserId == myId) continue
            // Stored member keys first, else look the peer's keys up.
            val keys = memberKeysEntity(member) ?: peerKeys(realUserId) ?: continue
            confRoster[realUserId] = keys
            member.displayName?.let { confNames[realUserId] = it }
        }
        confGroupName = group.name
        beginAndInvite(groupId, isVideo, group.name)
    }

    companion object
}
