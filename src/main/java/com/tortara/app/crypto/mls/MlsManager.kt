package com.tortara.app.crypto.mls

import kotlin.UInt
import kotlin.UInt as r_2
import androidx.compose.runtime.internal.StabilityInferred
import com.tortara.app.crypto.SecureKeyStorage
import java.security.SecureRandom
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import uniffi.typex_mls.CommitBundle
import uniffi.typex_mls.Incoming
import uniffi.typex_mls.MemberInfo
import uniffi.typex_mls.MlsClient

/**
 * MLS group + handshake manager. Owns the [MlsClient] lifecycles so the rest
 * of the app only calls high-level operations.
 *
 * Persistence: each [MlsClient]'s whole state is serialized via
 * [MlsClient.exportState] and persisted in [SecureKeyStorage]. One client per
 * group, plus one "pending" client per in-flight join; the cache keeps a live
 * `MlsClient` instance around so repeat ops don't re-deserialize.
 *
 * All group operations are serialized through a mutex.
 */
@Singleton
class MlsManager @Inject constructor(
    private val secureKeyStorage: SecureKeyStorage,
) {
    private val mutex = Mutex()
    private val cache = HashMap<String, MlsClient>()

    // MARK: - Inspection

    /** Whether a persisted group exists for [gid]. */
    fun hasGroup(gid: ByteArray): Boolean =
        cache.containsKey(groupKey(gid)) || secureKeyStorage.getMlsState(groupKey(gid)) != null

    /**
     * A freshly minted MemberId and its serialized KeyPackage for an
     * in-flight join.
     */
    data class JoinTicket(val memberId: ByteArray, val keyPackage: ByteArray)

    // MARK: - Flows

    /** Mint a fresh MemberId, generate a KeyPackage, persist the pending join state, and return the ticket. */
    suspend fun prepareJoin(): JoinTicket = mutex.withLock {
        val memberId = randomMemberId()
        val client = MlsClient(memberId)
        val keyPackage = client.generateKeyPackage()
        persist(pendingKey(memberId), client)
        JoinTicket(memberId, keyPackage)
    }

    /** Finish a pending join by processing [welcome]: persist the joined group, remove the pending join state, and return the GroupId. */
    suspend fun completeJoin(memberId: ByteArray, welcome: ByteArray): ByteArray = mutex.withLock {
        val key = pendingKey(memberId)
        // Fails if prepareJoin was never called for this memberId or the join has already been
        // completed.
        val client = load(key) ?: error("no pending MLS join for this memberId")
        val gid = client.processWelcome(welcome)
        // The joined group is persisted before the pending entry is removed, so a failure between
        // the two steps leaves a stale pending entry rather than losing the group state.
        persist(groupKey(gid), client)
        // The same client instance now lives under the group key, so dropping the pending entry
        // leaves it reachable there.
        cache.remove(key)
        secureKeyStorage.removeMlsState(key)
        gid
    }

    /** Create a fresh group and return the creator's MemberId. */
    suspend fun createGroup(groupId: ByteArray): ByteArray = mutex.withLock {
        val memberId = randomMemberId()
        val client = MlsClient(memberId)
        client.createGroup(groupId)
        persist(groupKey(groupId), client)
        memberId
    }

    /** Add [keyPackages] to the group, persist, and return the commit bundle. */
    suspend fun addMembers(gid: ByteArray, keyPackages: List<ByteArray>): CommitBundle? =
        mutex.withLock {
            val client = load(groupKey(gid)) ?: error("no MLS group")
            val bundle = client.addMembers(gid, keyPackages)
            // Persisting right after the commit matters because the client's state has already
            // advanced, and a reload from older stored state would be an epoch behind.
            persist(groupKey(gid), client)
            bundle
        }

    /** Remove [members] from the group, persist, and return the commit bytes. */
    suspend fun removeMembers(gid: ByteArray, members: List<r_2>): ByteArray? =
        mutex.withLock {
            val client = load(groupKey(gid)) ?: error("no MLS group")
            val commit = client.removeMembers(gid, members)
            persist(groupKey(gid), client)
            commit
        }

    /** Rotate own keys via a self-update, persist, and return the commit. */
    suspend fun updateKeys(gid: ByteArray): ByteArray? = mutex.withLock {
        val client = load(groupKey(gid)) ?: error("no MLS group")
        val commit = client.updateKeys(gid)
        persist(groupKey(gid), client)
        commit
    }

    /** Process an inbound message, then persist. */
    suspend fun processIncoming(gid: ByteArray, wire: ByteArray): Incoming = mutex.withLock {
        val client = load(groupKey(gid)) ?: error("no MLS group")
        val result = client.processIncoming(gid, wire)
        persist(groupKey(gid), client)
        result
    }

    /** Encrypt [message] into a wire message, then persist. */
    suspend fun encrypt(gid: ByteArray, message: ByteArray): ByteArray = mutex.withLock {
        val client = load(groupKey(gid)) ?: error("no MLS group")
        // Encrypting changes the client's state too, so it is persisted even though nothing else
        // about the group changed.
        val out = client.encrypt(gid, message)
        persist(groupKey(gid), client)
        out
    }

    /** The group's locally-known current members. */
    suspend fun members(gid: ByteArray): List<MemberInfo> = mutex.withLock {
        // Read-only queries skip persist because they leave the client's state unchanged.
        val client = load(groupKey(gid)) ?: error("no MLS group")
        client.members(gid)
    }

    /** The group's current epoch as a `Long`. */
    suspend fun epoch(gid: ByteArray): Long = mutex.withLock {
        val client = load(groupKey(gid)) ?: error("no MLS group")
        client.epoch(gid).toLong()
    }

    /** Export a secret from the group's MLS key schedule. */
    suspend fun exportSecret(gid: ByteArray, label: String, length: UInt): ByteArray = mutex.withLock {
        val client = load(groupKey(gid)) ?: error("no MLS group")
        client.exportSecret(gid, label, length)
    }

    /** Forget the group: drop it from the cache and remove its persisted state. */
    suspend fun forget(gid: ByteArray): Unit = mutex.withLock {
        cache.remove(groupKey(gid))
        secureKeyStorage.removeMlsState(groupKey(gid))
    }

    // MARK: - Internals

    private fun persist(key: String, client: MlsClient) {
        // State is written to storage before the cache is updated, so if exportState or
        // setMlsState throws, the cache keeps whatever client it already held under this key.
        secureKeyStorage.setMlsState(key, client.exportState())
        cache[key] = client
    }

    private fun load(key: String): MlsClient? {
        // A cached instance wins over storage; the two agree because every mutating path goes
        // through persist.
        cache[key]?.let { return it }
        val state = secureKeyStorage.getMlsState(key) ?: return null
        val client = MlsClient.fromState(state)
        cache[key] = client
        return client
    }

    /**
     * The "g_" and "p_" prefixes keep group and pending entries apart in one storage namespace,
     * even when a group id and a member id share the same bytes.
     */
    private fun groupKey(gid: ByteArray) = "g_${gid.hex()}"
    private fun pendingKey(memberId: ByteArray) = "p_${memberId.hex()}"

    private fun randomMemberId(): ByteArray {
        // A 32-byte random id is drawn from SecureRandom on each call.
        val id = ByteArray(32)
        SecureRandom().nextBytes(id)
        return id
    }

    /**
     * Each byte becomes two lowercase hex digits, so a 32-byte id gives 64 characters; for example
     * 0x0A becomes "0a".
     */
    private fun ByteArray.hex() = joinToString("") { "%02x".format(it) }
}
