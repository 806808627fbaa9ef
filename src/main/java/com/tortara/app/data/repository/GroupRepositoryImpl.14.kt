package com.tortara.app.data.repository

import android.util.Base64
import com.google.gson.Gson
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.data.local.dao.GroupDao
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

@Singleton
class GroupRepositoryImpl internal constructor(
    private val groupDao: GroupDao,
    private val secureKeyStorage: SecureKeyStorage,
    private val gson: Gson,
    private val TAG: String?,
) {

    private val _groupFull = MutableSharedFlow<String>()
    private val _activeConference = MutableStateFlow<ActiveConference?>(null)
    private val _incomingConference = MutableStateFlow<ActiveConference?>(null)

    private val confRoster = java.util.concurrent.ConcurrentHashMap<String, Pair<String, String>>()
    private val confNames = java.util.concurrent.ConcurrentHashMap<String, String>()

    private val pendingConfRoster    = java.util.concurrent.ConcurrentHashMap<String, String>()

    @Volatile
    private var confGroupName: String? = null

    suspend fun handleInbound(senderId: String, envelope: String, raw: String) {
        // A blank raw payload skips the dedup check and is always processed; a non-blank one is
        // handled only the first time firstSeenInbound reports it.
        if (raw.isBlank() || firstSeenInbound(raw)) {
            // An envelope that fails to parse, or parses to null, is dropped silently rather than
            // thrown to the caller.
            val env: Env? =
                try {
                    gson.b(Env::class.java, envelope)
                } catch (_: Throwable) {
                    null
                }
                    ?: return

            env.kind
            env.gid.take(8)
            senderId.take(8)
            // Unrecognised kinds fall through the when and are ignored.
            when (env.kind) {
                "joinreq" -> handleJoinRequest(senderId, env)
                "invite"  -> handleInvite(senderId, env)
                "mls"     -> handleMls(senderId, env, raw)
                "csig"    -> handleConferenceSignal(senderId, env)
                "kpreq"   -> handleKeyPackageRequest(senderId, env)
                "kpres"   -> handleKeyPackageReply(senderId, env)
            }
        }
    }

    fun hasGroupFileKey(blobId: String): Boolean {
        return secureKeyStorage.getFileKey(blobId) != null
    }

    suspend fun inviteHandle(groupId: String): String? {
        // Returns null when the group is unknown or no admin has a user id and both public keys,
        // so a handle is only built from a complete admin record.
        groupDao.getGroup(groupId) ?: return null
        val members = groupDao.getMembers(groupId)

        val m =
                members.firstOrNull {
                    it.role == "ADMIN" &&
                            !it.realUserId.isNullOrBlank() &&
                            !it.x25519Pub.isNullOrBlank() &&
                            !it.secpPub.isNullOrBlank()
                }
                        ?: return null

        val grp = groupDao.getGroup(groupId)
        val data =
                InviteHandleData(
                        groupId,
                        m.realUserId!!,
                        m.x25519Pub!!,
                        m.secpPub!!,
                        grp?.name,
                )
        val payload = gson.toJson(data)
        // The handle is "grpinv" followed by URL-safe Base64 of the JSON with no padding or line
        // breaks, so it survives being pasted into a link or a single-line field.
        return "grpinv" +
                Base64.encodeToString(
                        payload.toByteArray(Charsets.UTF_8),
                        Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
                )
    }

    suspend fun inviteMember(groupId: String, peerId: String) {
        // A full group emits the group id on _groupFull and sends nothing.
        if (isGroupFull(groupId)) {
            _groupFull.emit(groupId)
            return
        }
        val keys = peerKeys(peerId) ?: return
        val grp = groupDao.getGroup(groupId) ?: return

        // Inviting only sends a key-package request; the peer is not added here.
        val env = Env(
            gid = groupId,
            kind = "kpreq",
            title = grp.name,
        )

        sealToInbox(peerId, keys, env)
    }

    suspend fun inviteToConference(peerId: String) {
        val conf = _activeConference.value ?: return
        if (peerId == secureKeyStorage.getUserId()) return                     // can't invite self
        // A peer already on the roster keeps its stored keys and name, and is only re-sent the
        // invite.
        if (!confRoster.containsKey(peerId)) {
            val keys = peerKeys(peerId) ?: return
            confRoster[peerId] = keys
            contactName(peerId)?.let { confNames[peerId] = it }         // store display name
        }
        val rosterJson = buildConfRosterJson()                                 // full roster incl. new peer

        // Existing members get the updated roster first; the new peer is skipped here because the
        // invite below already carries the same roster.
        for (targetId in confRoster.keys) {
            if (targetId == peerId) continue
            val refresh = Env(gid = conf.gid, kind = "csig",
                sub = "roster", confId = conf.callId, t = System.currentTimeMillis(),
                payload = rosterJson)
            sealCsig(targetId, refresh)
        }

        val inv = Env(gid = conf.gid, kind = "csig", sub = "invite",
            confId = conf.callId, isVideo = conf.isVideo,
            title = confGroupName ?: myDisplayName(),                           // falls back to own display name
            t = System.currentTimeMillis(),
            payload = rosterJson)
        sealCsig(peerId, inv)
    }

    suspend fun joinConference(groupId: String, callId: String, isVideo: Boolean) {
        // The incoming card is cleared before joining so it does not linger once the call is
        // active.
        _incomingConference.value = null   // clear the notify card
        // Applying any roster received with the invite before beginConference lets the join
        // fan-out reach those peers.
        pendingConfRoster[callId]?.let { applyConfRoster(it) }   // seed the peer list

        beginConference(groupId, callId, isVideo)

        val join = Env(gid = groupId, kind = "csig",
            sub = "join", confId = callId, isVideo = isVideo, t = System.currentTimeMillis())
        fanOutCsig(join)
    }
}
