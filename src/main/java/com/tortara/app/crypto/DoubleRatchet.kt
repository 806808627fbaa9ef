package com.tortara.app.crypto

import com.google.gson.Gson
import com.tortara.app.crypto.HybridPrimitives.b64
import com.tortara.app.crypto.HybridPrimitives.unb64
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * The Double Ratchet (X25519, HKDF-SHA256, HMAC-SHA256 chains, AES-256-GCM) of the 1:1 sessions
 * [MessageEncryption] keeps with each peer.
 *
 * A session starts from both identity X25519 keys and a fresh base key of the initiator, plus an
 * ML-KEM-1024 encapsulation to the peer's Kyber key when that key is known (hybrid start). The
 * start material (base key, KEM ciphertext) rides on every message of the session until the
 * peer has answered in it, so a lost first message doesn't lose the session. A few sessions are
 * kept per peer: two sides that start at the same time each keep reading the other's session.
 * State is JSON in [RatchetStorageImpl]; a message that fails to decrypt leaves it untouched.
 */
class DoubleRatchet(private val storage: RatchetStorageImpl) {

    /** Travels beside each ratchet ciphertext; all keys Base64. */
    data class Header(
        val sid: String,
        val dh: String,
        val n: Int,
        val pn: Int,
        val base: String? = null,
        val kem: String? = null,
    )

    /**
     * Every key is a Base64 string so Gson can store the state as plain JSON. A responder's
     * session starts with no chains and no dhr.
     */
    private class Session(
        var sid: String = "",
        var rk: String = "",
        var dhsPriv: String = "",
        var dhsPub: String = "",
        var dhr: String? = null,
        var cks: String? = null,
        var ckr: String? = null,
        var ns: Int = 0,
        var nr: Int = 0,
        var pn: Int = 0,
        var base: String? = null,
        var kem: String? = null,
        var skipped: LinkedHashMap<String, String> = LinkedHashMap(),
    )

    private class PeerState(var current: String? = null, var sessions: MutableList<Session> = mutableListOf())

    private val gson = Gson()
    private val locks = ConcurrentHashMap<String, Any>()

    /**
     * encrypt and decrypt both load, change and save inside this lock, so two threads can't
     * overwrite each other's state for one peer.
     */
    private fun lockFor(peerId: String) = locks.getOrPut(peerId) { Any() }

    /**
     * JSON that doesn't parse counts as no state: every session with that peer is dropped, and the
     * next encrypt starts a new one.
     */
    private fun load(peerId: String): PeerState =
        storage.load(peerId)?.let { runCatching { gson.fromJson(it, PeerState::class.java) }.getOrNull() } ?: PeerState()

    private fun save(peerId: String, state: PeerState) {
        // Newest sessions first; the current one always survives the cap.
        state.sessions.sortByDescending { it.sid == state.current }
        // Example: [C, A, B, D] with B current sorts to [B, C, A, D]. The stable sort keeps the
        // rest in order, so D, the oldest, is dropped.
        while (state.sessions.size > MAX_SESSIONS) state.sessions.removeAt(state.sessions.lastIndex)
        storage.save(peerId, gson.toJson(state))
    }

    /** Encrypts [plaintext] in the current session with [peerId], starting one if there is none. */
    fun encrypt(
        peerId: String,
        myIdentityPrivate: ByteArray,
        peerIdentity: ByteArray,
        peerKyber: ByteArray?,
        plaintext: ByteArray,
        ad: ByteArray,
    ): Pair<Header, AesGcm.EncryptedData> = synchronized(lockFor(peerId)) {
        val state = load(peerId)
        val session = state.sessions.firstOrNull { it.sid == state.current }
            ?: initiate(myIdentityPrivate, peerIdentity, peerKyber).also {
                state.sessions.add(0, it)
                state.current = it.sid
            }
        val (messageKey, nextChain) = chainStep(unb64(session.cks!!))
        session.cks = b64(nextChain)
        // The header carries ns before the increment, so the first message of a chain has n = 0.
        val header = Header(session.sid, session.dhsPub, session.ns, session.pn, session.base, session.kem)
        session.ns++
        val sealed = HybridPrimitives.seal(plaintext, messageKey, ad + headerBytes(header))
        save(peerId, state)
        header to sealed
    }

    /** Decrypts a message of [peerId]; throws when it doesn't belong to a session or doesn't authenticate. */
    fun decrypt(
        peerId: String,
        myIdentityPrivate: ByteArray,
        myKyberPrivate: ByteArray?,
        peerIdentity: ByteArray,
        header: Header,
        data: AesGcm.EncryptedData,
        ad: ByteArray,
    ): ByteArray = synchronized(lockFor(peerId)) {
        val state = load(peerId)
        val session = state.sessions.firstOrNull { it.sid == header.sid }
            ?: respond(myIdentityPrivate, myKyberPrivate, peerIdentity, header).also { state.sessions.add(0, it) }
        // The header is bound into the AAD, so changing any field, base and kem included, makes
        // the tag fail.
        val aad = ad + headerBytes(header)
        // A late message's key is removed from the loaded copy only. If open throws, nothing is
        // saved, and the key is still there for a later try.
        val skippedKey = session.skipped.remove(header.dh + ":" + header.n)
        val plaintext = if (skippedKey != null) {
            HybridPrimitives.open(data, unb64(skippedKey), aad)
        } else {
            // For a new peer ratchet key, first store the keys left in the old receiving chain up
            // to pn, then step.
            if (header.dh != session.dhr) {
                skipKeys(session, header.pn)
                ratchetStep(session, header.dh)
            }
            skipKeys(session, header.n)
            val (messageKey, nextChain) = chainStep(unb64(session.ckr!!))
            session.ckr = b64(nextChain)
            session.nr++
            HybridPrimitives.open(data, messageKey, aad)
        }
        // The peer wrote in this session, so it has it: the start material can stop.
        session.base = null
        session.kem = null
        // Replies go to the session the peer last wrote in, so two sessions started at the same
        // time settle on one.
        state.current = session.sid
        save(peerId, state)
        plaintext
    }

    private fun initiate(myIdentityPrivate: ByteArray, peerIdentity: ByteArray, peerKyber: ByteArray?): Session {
        val base = X25519.generateKeyPair()
        val kem = peerKyber?.let { HybridPrimitives.kemEncapsulate(it) }
        val root = rootSecret(
            HybridPrimitives.dh(myIdentityPrivate, peerIdentity),
            HybridPrimitives.dh(base.privateKey, peerIdentity),
            kem?.first, base.publicKey,
        )
        val ratchetKey = X25519.generateKeyPair()
        val (rk, cks) = rootStep(root, HybridPrimitives.dh(ratchetKey.privateKey, peerIdentity))
        return Session(
            sid = sessionId(base.publicKey, peerIdentity), rk = b64(rk),
            dhsPriv = b64(ratchetKey.privateKey), dhsPub = b64(ratchetKey.publicKey), dhr = b64(peerIdentity),
            cks = b64(cks), base = b64(base.publicKey), kem = kem?.let { b64(it.second) },
        )
    }

    private fun respond(myIdentityPrivate: ByteArray, myKyberPrivate: ByteArray?, peerIdentity: ByteArray, header: Header): Session {
        // Only a message that carries the start material can create a session here; one from an
        // unknown session without base throws.
        val basePublic = unb64(header.base ?: throw IllegalStateException("no ratchet session ${header.sid}"))
        val myIdentity = X25519.getPublicKey(myIdentityPrivate)
        // The session id hashes the base key with the responder's identity, so a session started
        // for another identity is refused.
        require(sessionId(basePublic, myIdentity) == header.sid) { "session not addressed to this identity" }
        // A kem in the header needs our Kyber private key; without kem the root comes from the two
        // DH values alone.
        val kemSecret = header.kem?.let {
            HybridPrimitives.kemDecapsulate(myKyberPrivate ?: throw IllegalStateException("no Kyber key"), unb64(it))
        }
        // Same inputs in the same order as initiate: identity with identity, then our identity
        // with the base key, which equals base with the peer identity.
        val root = rootSecret(
            HybridPrimitives.dh(myIdentityPrivate, peerIdentity),
            HybridPrimitives.dh(myIdentityPrivate, basePublic),
            kemSecret, basePublic,
        )
        // There are no chains yet. Our identity key acts as the first ratchet key, and the first
        // decrypt's ratchetStep against the initiator's ratchet key creates both chains.
        return Session(sid = header.sid, rk = b64(root), dhsPriv = b64(myIdentityPrivate), dhsPub = b64(myIdentity))
    }

    private fun ratchetStep(session: Session, peerRatchetKey: String) {
        // pn records the length of our last sending chain, so the peer can store that chain's
        // missing keys.
        session.pn = session.ns
        session.ns = 0
        session.nr = 0
        session.dhr = peerRatchetKey
        val (rk1, ckr) = rootStep(unb64(session.rk), HybridPrimitives.dh(unb64(session.dhsPriv), unb64(peerRatchetKey)))
        val next = X25519.generateKeyPair()
        val (rk2, cks) = rootStep(rk1, HybridPrimitives.dh(next.privateKey, unb64(peerRatchetKey)))
        session.rk = b64(rk2)
        session.ckr = b64(ckr)
        session.cks = b64(cks)
        session.dhsPriv = b64(next.privateKey)
        session.dhsPub = b64(next.publicKey)
    }

    /** Keeps the keys of messages up to [until] of the receiving chain for late arrivals. */
    private fun skipKeys(session: Session, until: Int) {
        val chain = session.ckr ?: return
        // Caps one gap. With nr = 5, an until of 1006 asks for 1001 keys and throws.
        require(until - session.nr <= MAX_SKIP) { "too many skipped messages" }
        var ck = unb64(chain)
        while (session.nr < until) {
            val (messageKey, next) = chainStep(ck)
            session.skipped[session.dhr + ":" + session.nr] = b64(messageKey)
            ck = next
            session.nr++
        }
        session.ckr = b64(ck)
        // LinkedHashMap keeps insertion order, so the oldest stored keys are evicted first.
        while (session.skipped.size > MAX_SKIPPED_KEPT) session.skipped.remove(session.skipped.keys.first())
    }

    private fun rootSecret(dh1: ByteArray, dh2: ByteArray, kem: ByteArray?, basePublic: ByteArray): ByteArray =
        HybridPrimitives.hkdf(dh1 + dh2 + (kem ?: ByteArray(0)), ByteArray(32), "typex-ratchet-start:" + b64(basePublic))

    private fun rootStep(rootKey: ByteArray, dhOut: ByteArray): Pair<ByteArray, ByteArray> {
        // Of the 64 bytes, the first 32 are the new root key and the last 32 the new chain key.
        val out = HybridPrimitives.hkdf(dhOut, rootKey, "typex-ratchet-root", 64)
        return out.copyOfRange(0, 32) to out.copyOfRange(32, 64)
    }

    /** (message key, next chain key) from a chain key. */
    private fun chainStep(chainKey: ByteArray): Pair<ByteArray, ByteArray> {
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(chainKey, "HmacSHA256")) }
        // The inputs 1 and 2 keep the message key and the next chain key apart; both sides must
        // use the same bytes.
        val messageKey = mac.doFinal(byteArrayOf(1))
        return messageKey to mac.doFinal(byteArrayOf(2))
    }

    /**
     * 32 hex characters, the first 16 bytes of the hash.
     */
    private fun sessionId(basePublic: ByteArray, responderIdentity: ByteArray): String =
        HybridPrimitives.hex(HybridPrimitives.sha256(basePublic, responderIdentity)).take(32)

    /**
     * A null base or kem becomes an empty field. Changing this layout breaks the tag on messages
     * made with the old one.
     */
    private fun headerBytes(h: Header): ByteArray =
        "${h.sid}|${h.dh}|${h.n}|${h.pn}|${h.base.orEmpty()}|${h.kem.orEmpty()}".toByteArray(Charsets.UTF_8)

    private companion object {
        const val MAX_SESSIONS = 3
        // MAX_SKIP bounds one gap; MAX_SKIPPED_KEPT bounds a session's stored keys overall.
        const val MAX_SKIP = 1000
        const val MAX_SKIPPED_KEPT = 2000
    }
}
