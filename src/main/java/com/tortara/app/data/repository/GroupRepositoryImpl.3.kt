package com.tortara.app.data.repository

import android.util.Base64
import call.signaling.ConferenceManager
import com.google.gson.Gson
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.data.local.dao.GroupDao
import com.tortara.app.data.local.entity.GroupMemberEntity
import java.security.SecureRandom
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import org.webrtc.MediaConstraints

@Singleton
class GroupRepositoryImpl @Inject constructor(
    private val groupDao: GroupDao,
    private val secureKeyStorage: SecureKeyStorage,
    private val conferenceManager: ConferenceManager,
) {

    private val gson = Gson()
    private val TAG = "GroupRepo"

    private fun b64e(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
    private fun b64d(s: String): ByteArray = Base64.decode(s, Base64.NO_WRAP)

    private val _activeConference = MutableStateFlow<ActiveConference?>(null)

    // userId -> (secp256k1 public key, X25519 public key)
    private val confRoster = ConcurrentHashMap<String, Pair<ByteArray, ByteArray>>()
    private val confNames = ConcurrentHashMap<String, String>()

    private suspend fun applyAppSenderIsAdmin(groupId: String, app: GroupApp): Boolean =
        groupDao.getMember(groupId, app.sender)?.role == "ADMIN"

    private fun applyConfRoster(json: String?) {
        json ?: return
        val myOn = secureKeyStorage.userId
        runCatching {
            // Our own entry is skipped so we never hold ourselves in the roster. A malformed entry
            // aborts the rest silently, but entries applied before it stay.
            gson.fromJson(json, Array<ConfRosterEntry>::class.java).forEach { m ->
                if (m.u == myOn) return@forEach
                // The pair is stored as (secp256k1, X25519). buildConfRosterJson reads it in that
                // order, so both sides must change together.
                confRoster[m.u] = unhex(m.s) to unhex(m.x)
                m.n?.let { confNames[m.u] = it }
            }
        }
    }

    private suspend fun applyRosterBundle(groupId: String, json: String) {
        // A bundle that fails to parse is ignored as a whole, and no member rows change.
        val entries = runCatching { gson.fromJson(json, Array<RosterEntry>::class.java).toList() }.getOrNull() ?: return
        val mySid = groupDao.getGroup(groupId)?.myMemberId
        entries.forEach { e ->
            if (e.memberId == mySid) return@forEach
            val existing = groupDao.getMember(groupId, e.memberId)
            groupDao.upsertMember(
                (existing ?: GroupMemberEntity(groupId, e.memberId, joinedAt = System.currentTimeMillis()))
                    .copy(
                        role = e.role,
                        displayName = e.name ?: existing?.displayName ?: contactName(e.userId),
                        userId = e.userId,
                        x25519 = e.x25519,
                        secp = e.secp,
                    )
            )
        }
    }

    private suspend fun beginAndInvite(groupId: String, withVideo: Boolean, mySid: String) {
        // 16 random bytes give a 32-character hex conference id.
        val cid = hex(ByteArray(16).also { SecureRandom().nextBytes(it) })
        // Local media and conference state are set up before the invite goes out, so early replies
        // find a wired conference.
        beginConference(groupId, cid, withVideo)
        fanOutCsig(
            Env(
                kind = "csig", groupId = groupId, conferenceId = cid, csigOp = "invite",
                csigWithVideo = withVideo,
                senderMemberId = mySid, csigBody = buildConfRosterJson(), ts = System.currentTimeMillis()
            )
        )
    }

    private suspend fun beginConference(groupId: String, conferenceId: String, withVideo: Boolean) {
        conferenceManager.iceServers = fetchIceServers()
        conferenceManager.initFactory()
        conferenceManager.factory?.let { f ->
            if (conferenceManager.audioTrack == null) {
                val c = MediaConstraints().apply {
                    mandatory += MediaConstraints.KeyValuePair("googEchoCancellation", "true")
                    mandatory += MediaConstraints.KeyValuePair("googAutoGainControl", "true")
                    mandatory += MediaConstraints.KeyValuePair("googNoiseSuppression", "true")
                    mandatory += MediaConstraints.KeyValuePair("googHighpassFilter", "true")
                }
                conferenceManager.audioSource = f.createAudioSource(c)
                conferenceManager.audioTrack = f.createAudioTrack("conf_audio0", conferenceManager.audioSource).apply { setEnabled(true) }
            }
        }
        if (withVideo) conferenceManager.startLocalVideo()
        // The active conference is published only after the local tracks exist.
        _activeConference.value = ActiveConference(groupId, conferenceId, withVideo)
        wireConferenceOutbound(groupId, conferenceId)
    }

    private suspend fun broadcastProfile(groupId: String) {
        val my = secureKeyStorage.nickname ?: return
        // A failed profile send is swallowed so it cannot break the caller.
        runCatching { sendControl(groupId, "profile", my) }
    }

    private fun buildConfRosterJson(): String {
        val list = ArrayList<ConfRosterEntry>()
        val myOn = secureKeyStorage.userId; val myX = secureKeyStorage.x25519PublicKey; val myS = secureKeyStorage.secp256k1PublicKey
        if (myOn != null && myX != null && myS != null)
            list += ConfRosterEntry(myOn, hex(myX), hex(myS), secureKeyStorage.nickname)
        // The stored pair is (secp, x), so it is swapped here to match the entry's (x, s) field
        // order used for our own entry.
        confRoster.forEach { (on, pair) -> list += ConfRosterEntry(on, hex(pair.second), hex(pair.first), confNames[on]) }
        return gson.toJson(list)
    }
}
