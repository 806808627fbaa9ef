package com.tortara.app.data.repository

import com.tortara.app.crypto.AesGcm
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.crypto.amf.AmfManager
import com.tortara.app.crypto.mls.MlsManager
import com.tortara.app.data.local.dao.GroupDao
import com.tortara.app.data.local.dao.MessageDao
import com.tortara.app.data.remote.api.BlobApi
import com.tortara.app.data.remote.api.BlobPutRequest
import com.tortara.app.data.remote.api.UserApi
import com.tortara.app.data.remote.dto.TsReportBody
import com.tortara.app.domain.model.MessageType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.io.File
import java.security.SecureRandom
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class GroupRepositoryImpl @Inject constructor(
    private val mlsManager: MlsManager,
    private val groupDao: GroupDao,
    private val messageDao: MessageDao,
    private val userApi: UserApi,
    private val secureKeyStorage: SecureKeyStorage,
    private val blobApi: BlobApi,
    private val amfManager: AmfManager,
) {

    private val TAG = "GroupRepositoryImpl"

    private val groupScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val _pendingJoins = MutableStateFlow<List<PendingJoin>>(emptyList())

    /** Reports a received group message together with its franking data. */
    suspend fun reportGroupMessage(messageId: String, reason: String): Boolean {
        // Lookup failures and unknown ids are treated alike: the report is not sent and false is
        // returned.
        val m = try { messageDao.getMessageById(messageId) } catch (e: Throwable) { null } ?: return false
        val k = m.frankKey; val c = m.frankCommit; val s = m.frankSig; val sp = m.frankSenderPub
        // All four franking values must be stored for a report to go out; a message lacking any
        // one of them cannot be reported.
        if (k == null || c == null || s == null || sp == null) return false
        // receiver key derived from the group's exported secret
        val recv = try {
            // The chat id carries a "grp:" prefix ahead of the hex group id, which must be
            // stripped before unhexing. A malformed id throws, and the catch turns that into a
            // false result.
            val sec = mlsManager.exportSecret(m.chatId.removePrefix("grp:").unhex(), "typex-amf-rcv-v1", 64)
            b64e(amfManager.groupReceiverPublic(sec))
        } catch (e: Throwable) { null } ?: return false
        // Every franking field stored with the message is passed through unchanged; only the
        // receiver key is computed here. A missing judge id falls back to "v1" and a blank reason
        // to "abuse".
        val body = TsReportBody(
            frankToken = m.content, amfKey = k, amfCommit = c, amfSig = s,
            amfSenderPub = sp, amfReceiverPrivateKey = recv,
            epub = m.frankJudgeId ?: "v1",
            reason = reason.ifBlank { "abuse" },
        )
        return try {
            userApi.reportFrankedMessage(body).isSuccessful
        } catch (e: Throwable) { false }
    }

    /** Sends a join request to the inbox named in the invite handle; a member may then approve it with an invite. */
    suspend fun requestJoinByHandle(handleUri: String): Boolean {
        val data = parseInviteHandle(handleUri) ?: return false
        // A group already in the local store means this device is a member, so no request is sent.
        if (groupDao.getGroup(data.g) != null) return false  // already a member
        val server = Pair(data.s.unhex(), data.x.unhex())
        val env = Env(gid = data.g, type = "joinreq", nickname = secureKeyStorage.getNickname())
        return sealToInbox(data.u, server, env)
    }

    /** Drops the pending join request and, when accepted, invites the joiner into the group. */
    suspend fun respondJoinRequest(gid: String, joinerUserId: String, accept: Boolean) {
        // Removing the entry comes first, so the request leaves the pending list whether it is
        // accepted or denied.
        _pendingJoins.value = _pendingJoins.value.filterNot { it.gid == gid && it.joinerUserId == joinerUserId }
        if (accept) inviteMember(gid, joinerUserId)
        // deny: nothing is sent back.
    }

    /**
     * Encrypts the file with a fresh AES key, uploads it as a blob, stores the key and a local message,
     * then delivers it to the members in the background.
     */
    suspend fun sendFile(groupId: String, file: File, previewType: MessageType): Boolean {
        val group = groupDao.getGroup(groupId) ?: return false
        val myMemberId = group.myMemberId

        val plaintext = try { file.readBytes() } catch (e: Throwable) { return false }
        val fk = AesGcm.generateKey()
        val members = groupDao.getMembers(groupId)
        // An empty member list stops the send before anything is encrypted or uploaded.
        if (members.isEmpty()) return false

        val fileName = file.name
        val mime = guessMime(fileName)
        val mId = newMid()
        // The blob id is 32 random bytes, which comes to 64 hex characters.
        val blobId = ByteArray(32).also { SecureRandom().nextBytes(it) }.hex()

        val enc = AesGcm.encrypt(plaintext, fk)
        val ok = try { blobApi.put(BlobPutRequest(blobId, enc.toBase64())).isSuccessful } catch (e: Throwable) { false }
        if (!ok) return false
        // The file key is saved only after the upload succeeds, so a failed upload leaves no
        // stored key behind.
        secureKeyStorage.saveFileKey(blobId, fk)

        val fileSize = file.length()
        val cid = "grp:$mId"
        // Store the local copy first.
        storeLocalFileMessage(groupId, myMemberId, previewType, blobId, fileName, fileSize, mime, isMine = true, cid = cid)
        // Deliver to the members in the background.
        groupScope.launch {
            // This runs on groupScope, which has a SupervisorJob, so a delivery failure neither
            // cancels other launched jobs nor changes the true already returned.
            sendFileBody(groupId, myMemberId, blobId, file, mId, mime, fk, members, previewType, plaintext)
        }
        return true
    }

}
