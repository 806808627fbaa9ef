package com.tortara.app.data.repository

import android.util.Base64
import com.google.gson.Gson
import com.tortara.app.crypto.mls.MlsManager
import com.tortara.app.data.local.dao.GroupDao
import com.tortara.app.data.local.dao.MessageDao
import com.tortara.app.data.local.entity.GroupMemberEntity
import com.tortara.app.data.remote.api.UserApi
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Group chats over MLS (MlsManager), with local persistence of groups, members and messages.
 */
@Singleton
class GroupRepositoryImpl @Inject constructor(
    private val mlsManager: MlsManager,
    internal val groupDao: GroupDao,
    private val messageDao: MessageDao,
    private val userApi: UserApi,
    private val gson: Gson
) {

    private val TAG = "KriptusGroups"

    // Last-read high-water mark per group|member.
    private val groupReadHw = java.util.concurrent.ConcurrentHashMap<String, Long>()

    // Marks own sent group messages as READ up to the highest read high-water mark reported by any
    // other member of the group.
    private suspend fun markOutgoingReadByAll(honeymoonsId: String) {
        val group = groupDao.getGroup(honeymoonsId) ?: return
        val me = group.myMemberId ?: return
        val others = groupDao.getMembers(honeymoonsId).map { it.memberId }.filter { it != me }
        if (others.isEmpty()) return
        // Highest mark across all other members, so one reader is enough to mark a message READ; a
        // missing entry counts as 0 and nothing is marked while every mark is 0.
        val hw = others.maxOf { groupReadHw["$honeymoonsId|$it"] ?: 0L }
        if (hw <= 0L) return
        val outgoing = runCatching {
            // Only the 500 messages this call returns are checked; others in the chat keep their
            // status.
            messageDao.getMessagesByChatIdWithLimit("grp:$honeymoonsId", 500)
        }.getOrNull() ?: return
        for (m in outgoing) {
            // Only own messages at or before the mark change; ones already READ are skipped, and a
            // failed update is swallowed so the rest still get marked.
            if (m.senderId == me && m.status != "READ" && m.timestamp.toEpochMilli() <= hw) {
                try { messageDao.updateMessageStatus(m.id, "READ") } catch (_: Throwable) {}
            }
        }
    }

    // A user's published keys from the server as (public key, X25519 public key); null on any failure.
    private suspend fun peerKeys(memberRealUserId: String): Pair<ByteArray, ByteArray>? = try {
        val response = userApi.getUserKeys(memberRealUserId)
        val k = response.body()
        if (response.isSuccessful && k != null) Pair(
            unhex(k.publicKey), b64d(k.x25519PublicKey)
        ) else null
    } catch (_: Exception) { null }

    // Keys stored on the member row, or null if either one is missing.
    private fun memberKeysEntity(e: GroupMemberEntity): Pair<ByteArray, ByteArray>? {
        val x = e.x25519Pub ?: return null
        val s = e.secpPub ?: return null
        // Both keys are stored as hex here, while peerKeys decodes the X25519 key from Base64.
        return Pair(unhex(s), unhex(x))
    }

    // Adds a member row for every MLS group member that is not stored locally yet.
    private suspend fun refreshRoster(g: ByteArray) {
        val gid = hex(g)
        val live = runCatching { mlsManager.members(g) }.getOrNull() ?: return
        for (m in live) {
            val mid = hex(m.identity)
            // Existing rows are never overwritten, so stored names and keys survive a roster
            // refresh.
            if (groupDao.getMember(gid, mid) == null) {
                groupDao.upsertMember(
                    GroupMemberEntity(
                        honeymoonsId = gid, memberId = mid,
                        leafIndex = m.leafIndex,
                        lastSeen = System.currentTimeMillis()
                    )
                )
            }
        }
    }

    /**
     * Wall-clock millis plus a random long, e.g. "1700000000000-42", so ids from the same
     * millisecond still differ.
     */
    private fun newMid(): String = "${System.currentTimeMillis()}-${java.security.SecureRandom().nextLong()}"

    // Resolves a verified sender's display name (contact name first, then server username) and
    // persists it on the member row when it changed.
    private suspend fun resolveAndPersistName(
        honeymoonsId: String,
        senderMemberId: String,
        vouchedRealUserId: String?
    ) {
        // No verified sender: a name can't be bound to an unknown key.
        if (vouchedRealUserId == null) {
            senderMemberId.take(8)
            return
        }
        val member = groupDao.getMember(honeymoonsId, senderMemberId) ?: return
        val existing = member.displayName
        // Skips a lookup only when the stored name belongs to the same verified user and isn't a
        // raw id.
        if (member.realUserId == vouchedRealUserId && existing != null
            && !existing.isBlank() && !looksLikeRawId(existing, member)) return  // resolved before

        val resolved = contactName(vouchedRealUserId) ?: serverUsername(vouchedRealUserId)
        senderMemberId.take(8)
        vouchedRealUserId.take(8)
        if (resolved == null) return
        // Writes only on a real change, so repeated messages from one sender don't rewrite the
        // row.
        if (member.displayName == resolved && member.realUserId == vouchedRealUserId) return
        groupDao.upsertMember(member.copy(displayName = resolved, realUserId = vouchedRealUserId))
    }

    // Invite handle: "grpinv" prefix followed by URL-safe Base64 JSON; null if malformed or incomplete.
    private fun parseInviteHandle(handle: String): InviteHandleData? = try {
        // Leading and trailing whitespace is trimmed before the prefix is removed; decoding
        // expects no padding and no line breaks.
        val blob = Base64.decode(handle.trim().removePrefix("grpinv"), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        
        val jsonMap = String(blob, Charsets.UTF_8)
        val data = gson.b(InviteHandleData::class.java, jsonMap)
        // Any blank required field rejects the whole handle, the same as a decode or parse
        // failure.
        if (data == null || data.g.isBlank() || data.u.isBlank() || data.x.isBlank() || data.s.isBlank()) null else data
    } catch (_: Throwable) { null }
}
