package com.tortara.app.data.repository

import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.crypto.mls.MlsManager
import com.tortara.app.data.local.dao.GroupDao
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class GroupRepositoryImpl @Inject constructor(
    private val mlsManager: MlsManager,
    private val groupDao: GroupDao,
    private val secureKeyStorage: SecureKeyStorage
) {

    /**
     * Decode an invite handle locally and build its preview without joining (no MLS, no DB
     * write). Returns null if it isn't a valid invite handle.
     */
    fun previewInviteHandle(handle: String): GroupInvitePreview? {
        val h = parseInviteHandle(handle) ?: return null
        // A null or blank name in the handle falls back to "Group".
        val name = h.n?.takeIf { !it.isNullOrBlank() } ?: "Group"
        // The stored handle is trimmed, so surrounding whitespace never reaches the preview.
        return GroupInvitePreview(handle.trim(), h.g, name)
    }

    /**
     * Re-broadcast this device's name to the group so peers refresh their copy of it.
     */
    suspend fun refreshMyProfile(userId: String): Unit {
        val group = groupDao.getGroup(userId) ?: return
        // Sync my own row's displayName with the nickname stored in secureKeyStorage.
        val me = secureKeyStorage.nickname
        if (me != null) {
            groupDao.getMember(userId, group.myMemberId)?.let { mine ->
                if (mine.displayName != me) {
                    groupDao.upsertMember(mine.copy(displayName = me))
                }
            }
        }
        // Re-resolve and persist the names of the other members that have a real user id; a
        // failure for one member doesn't stop the rest.
        for (m in groupDao.getMembers(userId)) {
            val rid = m.realUserId
            // Our own row was synced above, and members without a real user id have nothing to
            // resolve.
            if (m.memberId == group.myMemberId || rid == null) continue
            runCatching { resolveAndPersistName(userId, m.memberId, rid) }
        }
        // Broadcast failures are swallowed so a refresh never throws after local rows were
        // updated.
        runCatching { broadcastProfile(userId) }
        return
    }

    suspend fun removeMember(userId: String, m: String): Unit {
        val me = groupDao.getGroup(userId) ?: return
        if (!isAdmin(me)) {
            return
        }
        val member = groupDao.getMember(userId, m) ?: return
        // A negative leaf index marks a member with no MLS leaf, so only the local row is removed
        // and no commit is sent.
        if (member.leafIndex < 0) {
            groupDao.deleteMember(userId, m)
            return
        }
        val gidBytes = unhex(userId)
        // The local row is deleted even if the MLS commit or its fan-out fails.
        runCatching {
            val commit = mlsManager.removeMembers(gidBytes, listOf(member.leafIndex.toUInt()))
            fanOutMls(gidBytes, commit, me.myMemberId)
        }
        groupDao.deleteMember(userId, m)
        // The epoch is read back from MLS after the commit attempt; if that read fails, the group
        // keeps its last stored epoch instead of aborting after the row is gone.
        groupDao.setEpoch(userId, runCatching { mlsManager.epoch(gidBytes) }.getOrDefault(me.lastEpoch), System.currentTimeMillis())
        return
    }


    /** Rename a group (admin only) and broadcast the new name to the roster. */
    suspend fun renameGroup(userId: String, newName: String): Unit {
        val me = groupDao.getGroup(userId) ?: return
        if (!isAdmin(me)) return
        // The local name is written before the control message, so a failed send still leaves the
        // rename applied here.
        groupDao.setName(userId, newName, System.currentTimeMillis())
        sendControl(userId, "rename", newName)
    }

}
