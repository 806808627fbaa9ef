package com.tortara.app.data.repository

import com.google.gson.Gson
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.crypto.mls.MlsManager
import com.tortara.app.data.local.dao.GroupDao
import com.tortara.app.data.local.entity.GroupEntity
import com.tortara.app.data.local.entity.GroupMemberEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import lazyref.Lazy
import store.CryptoStore
import uniffi.typex_mls.Incoming

@Singleton
class GroupRepositoryImpl @Inject constructor(
    private val mlsManager: MlsManager,
    private val groupDao: GroupDao,
    private val secureKeyStorage: SecureKeyStorage,
    private val gson: Gson,
    private val lifecycleObserver: Lazy<CryptoStore>,
) {

    private val TAG = "GroupRepositoryImpl"

    /** Emits the gid whenever an inbound commit is rejected. */
    private val _groupFull = MutableSharedFlow<String>(extraBufferCapacity = 4)

    /** Join metadata for key packages we handed out, kept until the matching welcome arrives. */
    private val pendingJoinMeta = HashMap<String, Triple<String, String, String?>>() // memberHex -> (gid, name, requester)

    /**
     * Any failure while reading the crypto store is treated as being in the background.
     */
    private fun isAppInForeground(): Boolean =
        try { lifecycleObserver.get().inForeground } catch (t: Throwable) { false }

    /**
     * A group counts as full at 20 stored members or more, for example 20 rows for the gid.
     */
    private suspend fun isGroupFull(gid: String) = groupDao.getMembers(gid).size >= 20

    /**
     * True when the given name is just the first 8 characters of the member's memberId or realUserId,
     * compared case-insensitively after trimming.
     */
    private fun looksLikeRawId(name: String, entity: GroupMemberEntity): Boolean {
        val cleaned = name.trim().lowercase()
        // For example, "AbCd1234 " matches a memberId that starts with "abcd1234".
        if (cleaned == entity.memberId.take(8).lowercase()) return true
        if (entity.realUserId != null && cleaned == entity.realUserId.take(8).lowercase()) return true
        return false
    }

    /**
     * Each byte becomes two lowercase hex digits, so [0x0a, 0xff] gives "0aff".
     */
    internal fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    private fun isAdmin(group: GroupEntity?) = group?.myRole == "ADMIN"

    /** Answers a key package request: prepares a join ticket and sends the key package back to the requester. */
    private suspend fun handleKeyPackageRequest(sender: String, env: Env) {
        val ticket = mlsManager.prepareJoin()
        // A sender with no known keys gets no reply, but a join ticket has already been prepared.
        val keys = peerKeys(sender) ?: return
        val nickname = secureKeyStorage.getNickname()
        // Keyed by the hex memberId, so a later request that produces the same memberId replaces
        // the earlier entry; a missing name is stored as "Group".
        pendingJoinMeta[hex(ticket.memberId)] = Triple(env.gid, env.name ?: "Group", sender)
        val reply = Env(
            gid = env.gid,
            type = "kpres",
            keyPackage = b64e(ticket.keyPackage),
            memberId = hex(ticket.memberId),
            nickname = nickname,
        )
        sealToInbox(sender, keys, reply)
    }

    /** Processes an incoming MLS message for a group we belong to. */
    private suspend fun handleMls(sender: String, env: Env, ts: String) {
        val gid = unhex(env.gid)
        if (!mlsManager.hasGroup(gid)) return
        val mlsB64 = env.mls ?: return
        val mlsBytes = b64d(mlsB64) ?: return
        // Checked a second time after decoding, so a group that is no longer present on this
        // device is dropped before processing.
        if (!mlsManager.hasGroup(gid)) {
            env.gid.take(8)
            return
        }
        // Any failure while processing drops the message without updating state, so one bad
        // message cannot stop later ones.
        val res = try { mlsManager.processIncoming(gid, mlsBytes) } catch (t: Throwable) {
            t.message; return
        }
        res::class.simpleName
        when (res) {
            is Incoming.Application -> {
                // Plaintext that is not valid GroupApp JSON is ignored.
                val app = try { gson.b(GroupApp::class.java, String(res.plaintext)) } catch (t: Throwable) {
                    null
                } ?: return
                app.t
                app.sender.take(8)
                app.name
                val gid = env.gid
                applyApp(gid, app, ts, sender)
            }
            is Incoming.CommitApplied -> {
                refreshRoster(gid)
                env.roster?.let { applyRosterBundle(env.gid, it) }
                // The epoch is stored only after a commit is applied, so the stored value follows
                // the MLS state.
                groupDao.setEpoch(env.gid, mlsManager.epoch(gid).toLong(), System.currentTimeMillis())
                broadcastProfile(env.gid)
            }
            is Incoming.CommitRejected -> {
                // A rejected commit is reported on the group-full stream.
                env.gid.take(8)
                _groupFull.emit(env.gid)
            }
        }
    }

}
