package com.tortara.app.data.repository

import com.google.gson.Gson
import com.tortara.app.crypto.mls.MlsManager
import com.tortara.app.data.local.dao.GroupDao
import com.tortara.app.data.local.entity.GroupMemberEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Part of the GroupRepositoryImpl class: the handling of a key package reply
// that adds a member to a group, seals the welcome to the inbox and fans out the commit.
// Members used here, declared in other parts of the class:
//   private fun b64d(s1: String): ByteArray?
//   fun b64e(bs: ByteArray): String
//   private suspend fun broadcastProfile(s1: String)
//   private suspend fun buildRosterBundle(s1: String): List<RosterEntry>
//   private suspend fun contactName(s1: String): String
//   private suspend fun fanOutMls(bs: ByteArray, bs1: ByteArray, s1: String, s2: String)
//   fun hex(bs: ByteArray): String
//   private suspend fun isGroupFull(s1: String): Boolean
//   suspend fun peerKeys(s1: String): Pair<ByteArray, ByteArray>?
//   private suspend fun sealToInbox(s1: String, i1: Pair<ByteArray, ByteArray>, env: Env): Boolean
//   fun unhex(s1: String): ByteArray
//   class Env
@Singleton
class GroupRepositoryImpl @Inject constructor(
    private val mlsManager: MlsManager,
    private val groupDao: GroupDao,
    private val gson: Gson
) {
    private val TAG = "GroupRepositoryImpl"

    private val memberCapMutex = Mutex()

    private suspend fun handleKeyPackageReply(userId: String, env: Env) {
        val gidHex = env.gid
        val gid = unhex(gidHex)
        val kpB64 = env.keyPackage ?: return
        val keyPackage = b64d(kpB64) ?: return
        val memberId = env.memberId ?: return
        if (!mlsManager.hasGroup(gid)) return
        // Check cap + add + commit under lock so two concurrent replies
        // can't both pass the check against the same stale snapshot.
        val commitBundleAndName = memberCapMutex.withLock {
            // Skip users who are already members of the group
            if (groupDao.getMembers(gidHex).any { it.realUserId == userId }) return
            if (isGroupFull(gidHex)) return
            val pk = peerKeys(userId) ?: return
            val cb = mlsManager.addMembers(gid, listOf(keyPackage))
            val senderName = env.name ?: contactName(userId)
            groupDao.upsertMember(GroupMemberEntity(gidHex, memberId, "MEMBER", senderName, realUserId = userId, identityKeyPriv = hex(pk.second), identityKeyPub = hex(pk.first), joinedAt = System.currentTimeMillis()))
            cb to (pk to senderName)
        }
        val pk = commitBundleAndName.second.first
        val group = groupDao.getGroup(gidHex)
        val rosterJson = gson.toJson(buildRosterBundle(gidHex))
        fanOutMls(gid, commitBundleAndName.first.commit, memberId, rosterJson)
        sealToInbox(userId, pk, Env(gid = gidHex, type = "invite", welcome = b64e(commitBundleAndName.first.welcome), newMemberId = memberId, groupName = group?.name, rosterBundle = rosterJson, groupAvatar = group?.avatar))
        groupDao.setEpoch(gidHex, mlsManager.epoch(gid), System.currentTimeMillis())
        broadcastProfile(gidHex)
    }

}
