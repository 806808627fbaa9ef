/*
 * Sends a file notice to a group. sendFileMembers first fills a concurrent map from member id to
 * blob id, which starts with the sender's own blob. A file message that names those blobs and
 * carries the base64 file key is then MLS-encrypted for the group and fanned out. Afterwards the
 * group's MLS epoch is stored with the current time.
 */
package com.tortara.app.data.repository

import com.tortara.app.data.local.entity.GroupMemberEntity
import com.tortara.app.domain.model.MessageType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Uploads the file for the group members, then MLS-encrypts the file notice, fans it out
 * and stores the group's current epoch.
 **/
internal class GroupRepositoryImplSendFile(private val myMemberId: String, private val myBlobId: String, private val groupRepository: GroupRepositoryImpl, val file: File, val mid: String, val fileKey: ByteArray, private val mimeType: String, private val type: MessageType, private val gid: String, private val members: List<GroupMemberEntity>, private val bytes: ByteArray) {
    suspend operator fun CoroutineScope.invoke() {
        val blobIds = ConcurrentHashMap<String, String>().apply { put(myMemberId, myBlobId) }
        // coroutineScope returns only after any children started inside it finish, so blobIds is
        // filled before the message below reads it.
        coroutineScope { groupRepository.sendFileMembers(members, myMemberId, bytes, fileKey, blobIds) }
        val app = GroupRepositoryImpl.GroupApp(
            t = "file",
            sender = myMemberId,
            name = groupRepository.secureKeyStorage.getNickname(),
            content = file.name,
            mid = mid,
            fileKey = groupRepository.b64e(fileKey),
            fileName = file.name,
            fileSize = file.length(),
            mimeType = mimeType,
            msgType = type.name,
            blobs = blobIds
        )
        // The hex group id becomes bytes, the form that the MLS manager and the fan-out take.
        val gBytes = groupRepository.unhex(gid)
        val ct = groupRepository.mlsManager.encrypt(gBytes, groupRepository.gson.toJson(app).toByteArray(Charsets.UTF_8))
        // A failed fan-out does not stop the epoch from being stored.
        runCatching { groupRepository.fanOutMls(gBytes, ct, myMemberId) }
        groupRepository.groupDao.setEpoch(gid, groupRepository.mlsManager.epoch(gBytes), System.currentTimeMillis())
    }
}
