package com.tortara.app.data.repository

import com.google.gson.Gson
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.crypto.amf.AmfManager
import com.tortara.app.crypto.mls.MlsManager
import com.tortara.app.data.local.dao.GroupDao
import com.tortara.app.data.local.entity.GroupEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@Singleton
class GroupRepositoryImpl @Inject constructor(
    private val groupDao: GroupDao,
    private val mlsManager: MlsManager,
    private val amfManager: AmfManager,
    private val secureKeyStorage: SecureKeyStorage
) {

    /**
     * SupervisorJob keeps one failed delivery job from cancelling the scope for later sends.
     */
    private val groupScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val gson = Gson()

    suspend fun sendMessage(groupId: String, text: String) {
        val gid = unhex(groupId)
        // An unknown group returns silently, so nothing is encrypted, stored or sent.
        val g = groupDao.getGroup(groupId) ?: return
        val myMid = g.myMemberId
        val nick = secureKeyStorage.getNickname()
        val mid = newMid()

        // Franking is best-effort: on any failure the message goes out without it.
        var franking: FrankRow? = null
        runCatching {
            // Every member in the same MLS epoch derives the same 64-byte secret under this label,
            // so receivers can check the franking without any extra exchange.
            val frk = mlsManager.exportSecret(gid, "typex-amf-rcv-v1", 64)
            val f = amfManager.frank(frk, text.toByteArray(Charsets.UTF_8))
            // Franking is attached only when frank returns a result, and then all five fields are
            // set together.
            if (f != null) franking = FrankRow(f.frankKey, f.commit, f.sig, amfManager.myAmfPublicKey(), amfManager.judgeKeyId())
        }

        val env = GroupApp(
            t = "msg", mid = mid, sender = myMid, senderNick = nick, body = text,
            fEk = franking?.frankKey?.let { e -> b64e(e) },
            fCommit = franking?.commit?.let { e -> b64e(e) },
            fSig = franking?.sig?.let { e -> b64e(e) },
            fSenderPub = franking?.senderPub?.let { e -> b64e(e) },
            fJudgeKid = franking?.judgeId
        )
        val appBytes = gson.toJson(env).toByteArray(Charsets.UTF_8)
        val ciphertext = mlsManager.encrypt(gid, appBytes)

        // The message is stored locally before delivery starts, so it appears even if no member
        // receives it.
        storeLocalMessage(groupId, myMid, text, true, "grp:" + mid, franking)
        // Records the epoch as it stands after encrypting.
        groupDao.setEpoch(groupId, mlsManager.epoch(gid), System.currentTimeMillis())

        // Delivery to the members runs in the background.
        groupScope.launch {
            // Any exception here is swallowed, so delivery failures never reach the caller.
            runCatching {
                val rows = groupDao.loadRoster(groupId)
                for (r in rows) {
                    // The sender's own member row is skipped.
                    if (r.id == g.myMemberId) continue
                    val prev = groupDao.loadPrevRelayForTo(r.id)
                    relayClient.forwardGmsg(r.id, gid, ciphertext, if (prev != null) b64e(prev) else null)
                }
            }
        }
    }

    suspend fun setAvatar(groupId: String, avatar: String) {
        val g = groupDao.getGroup(groupId)
        if (!isAdmin(g)) return
        groupDao.setAvatar(groupId, avatar, System.currentTimeMillis())
        sendControl(groupId, "avatar", avatar)
    }

    suspend fun setRole(groupId: String, memberId: String, role: String) {
        val g = groupDao.getGroup(groupId) ?: return
        if (!isAdmin(g)) return
        groupDao.setMemberRole(groupId, memberId, role)
        // Payload is "memberId|role". The local role changes before the control message goes out.
        sendControl(groupId, "role", "$memberId|$role")
    }

    suspend fun setRosterVisible(groupId: String, visible: Boolean) {
        val g = groupDao.getGroup(groupId)
        if (!isAdmin(g)) return
        groupDao.setRosterVisible(groupId, visible)
    }

    suspend fun setShowSenderIdentity(groupId: String, show: Boolean) {
        val g = groupDao.getGroup(groupId)
        if (!isAdmin(g)) return
        groupDao.setShowSenderIdentity(groupId, show)
        sendControl(groupId, "showident", show.toString())
    }
}
