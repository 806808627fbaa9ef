package com.tortara.app.data.repository

import com.google.gson.Gson
import com.tortara.app.crypto.MessageEncryption
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.crypto.mls.MlsManager
import com.tortara.app.data.local.dao.GroupDao
import com.tortara.app.data.remote.api.RendezvousApi
import com.tortara.app.data.remote.api.RendezvousSendRequest
import com.tortara.app.data.remote.api.UserApi
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay

@Singleton
class GroupRepositoryImpl @Inject constructor(
    private val mlsManager: MlsManager,
    private val groupDao: GroupDao,
    private val messageEncryption: MessageEncryption,
    private val rendezvousApi: RendezvousApi,
    // Server user directory, used to resolve usernames.
    private val userApi: UserApi,
    private val secureKeyStorage: SecureKeyStorage,
    private val gson: Gson
) {
    companion object {
        /**
         * With 3 attempts and a 500 ms pause after each failed round (including the last), a fully
         * failing invite waits about 1.5 s in total.
         */
        private const val CONTROL_POST_ATTEMPTS = 3
        private const val CONTROL_POST_RETRY_DELAY_MS = 500L
    }

    private val TAG = "[LOCAL] GroupRepo"

    // userId -> display name cache.
    private val usernameCache = ConcurrentHashMap<String, String>()

    // peerId -> (first, second) key pair known for the peer.
    private val confRoster = ConcurrentHashMap<String, Pair<ByteArray, ByteArray>>()

    // Seals a control envelope for one peer. An invite is posted to the peer's inbox and to its
    // rendezvous id, retried until either post succeeds or the attempts run out; any other
    // control goes once to the peer's rendezvous id. Failures are swallowed.
    private suspend fun sealCsig(peerId: String, env: Env) {
        // The cached roster entry wins over a fresh lookup. With no keys for the peer, nothing is
        // sent.
        val keys = confRoster[peerId] ?: peerKeys(peerId)
        if (keys == null) {
            return
        }
        if (env.csig == "invite") {
            var done = false
            var attempt = 0
            while (!done && attempt < CONTROL_POST_ATTEMPTS) {
                // Both posts run on every round, even after the inbox post succeeds, so a peer may
                // get the same invite twice; receivers should tolerate duplicates.
                val inboxOk = runCatching { sealToInbox(peerId, keys, env) }.getOrDefault(false)
                val peerOk = runCatching { sealToPeer(peerId, keys, env) }.getOrDefault(false)
                // One accepted route is enough; the loop stops only when both routes fail on every
                // attempt.
                done = inboxOk || peerOk
                attempt++
                if (!done) delay(CONTROL_POST_RETRY_DELAY_MS)
            }
        } else {
            // Non-invite controls are best effort, with a single try and the result ignored.
            runCatching { sealToPeer(peerId, keys, env) }.getOrDefault(false)
        }
    }

    // Encrypts env for the peer, wraps it as sealed sender and posts it to rid. Returns whether
    // the server accepted the post; any exception yields false.
    private suspend fun sealEnvToRid(peerId: String, keys: Pair<ByteArray, ByteArray>, env: Env, rid: String): Boolean {
        return try {
            // Without our own user id there is no sender to seal under, so we give up before
            // encrypting anything.
            val senderId = secureKeyStorage.getUserId() ?: return false
            val payload = messageEncryption.encryptMessageAsPayload(gson.toJson(env), peerId, keys.first, keys.second, "group", ttl = 0)
            val sealed = messageEncryption.createSealedSender(payload, senderId, keys.second)
            val r = rendezvousApi.send(RendezvousSendRequest(rid, gson.toJson(sealed), "message"))
            r.a.e()
        } catch (e: Exception) {
            false
        }
    }

    private suspend fun sealToInbox(peerId: String, keys: Pair<ByteArray, ByteArray>, env: Env): Boolean = sealEnvToRid(peerId, keys, env, messageEncryption.selfInboxId(peerId, keys.second))

    // Posts the sealed envelope to the peer's rendezvous send id. Returns false when there is no
    // send id or the post was not accepted.
    private suspend fun sealToPeer(peerId: String, keys: Pair<ByteArray, ByteArray>, env: Env): Boolean {
        // A missing send id returns false early, so no encryption work is wasted.
        val rid = messageEncryption.rendezvousSendId(peerId, keys.second) ?: return false
        return sealEnvToRid(peerId, keys, env, rid)
    }

    // Encrypts a group control message with MLS and fans it out via fanOutMls, passing our
    // member id. Does nothing when the group is unknown.
    private suspend fun sendControl(gid: String, k: String, v: String) {
        val gidHex = unhex(gid)
        // An unknown group returns before any MLS state is touched.
        val g = groupDao.getGroup(gid) ?: return
        val myNickname = secureKeyStorage.getNickname()
        val ctl = GroupApp(k, g.myMemberId, myNickname, v)
        val plaintext = gson.toJson(ctl).toByteArray(Charsets.UTF_8)
        val wire = mlsManager.encrypt(gidHex, plaintext)
        fanOutMls(gidHex, wire, g.myMemberId)
    }

    // Resolves a userId's display name from the server directory, preferring a non-blank
    // nickname over the username. Cached; a failed or blank lookup returns null and is not cached.
    private suspend fun serverUsername(userId: String?): String? {
        if (userId == null) return null
        // A cache hit skips the network entirely, so a name changed on the server stays stale for
        // the life of this singleton.
        usernameCache[userId]?.let { return it }
        val u = runCatching {
            val resp = userApi.getUserById(userId)
            if (resp.a.e()) resp.b else null
        }.getOrNull()
        // Given nickname " " and username "bob", the result is "bob". If both are blank, the
        // result is null.
        val name = (u?.nickname?.takeIf { it.isNotBlank() } ?: u?.username)?.takeIf { it.isNotBlank() }
        // Null results are not cached, so a failed lookup is retried on the next call.
        if (name != null) usernameCache[userId] = name
        return name
    }

}
