package com.tortara.app.crypto

import com.google.gson.Gson
import com.tortara.app.crypto.HybridPrimitives.b64
import com.tortara.app.crypto.HybridPrimitives.hex
import com.tortara.app.crypto.HybridPrimitives.unb64
import com.tortara.app.crypto.HybridPrimitives.unhex
import javax.inject.Inject
import javax.inject.Singleton

/**
 * End-to-end encryption of 1:1 traffic (messages, call signalling, group control envelopes).
 *
 * - One-shot hybrid: an ephemeral X25519 agreement with the recipient's X25519 key, plus an
 *   ML-KEM-1024 encapsulation when the recipient's Kyber key is given, through HKDF-SHA256 into
 *   AES-256-GCM; signed with the sender's secp256k1 key ([encryptMessage] / [decryptMessageRaw]).
 * - Payloads ([encryptMessageAsPayload]): the same, or the per-peer [DoubleRatchet] when ratchet
 *   mode is on; signed over every field.
 * - Sealed sender ([createSealedSender] / [openSealedSenderFull]): the payload with the sender's
 *   id and public keys, encrypted to the recipient's X25519 key, so the server never sees who sent it.
 * - Rendezvous ids: a mailbox per ordered pair of users derived from their X25519 agreement, and
 *   an inbox per user anyone holding its public key can derive.
 */
@Singleton
class MessageEncryption @Inject constructor(
    private val secureKeyStorage: SecureKeyStorage,
    private val ratchetStorage: RatchetStorageImpl
) {
    private val gson = Gson()
    /**
     * The ratchet shares ratchetStorage with resetSessions, so deleting a peer there drops its
     * ratchet state.
     */
    private val ratchet = DoubleRatchet(ratchetStorage)

    /** A one-shot ciphertext as the signalling envelope carries it (all Base64). */
    data class EncryptedMessage(
        val encryptedData: String,
        val iv: String,
        val signature: String,
        val ephemeralPublicKey: String,
        val kyberCiphertext: String? = null,
    )

    /** A decrypted text and what its payload said about it. */
    data class DecryptedContent(
        val content: String,
        val senderId: String? = null,
        val audience: String = "",
        val ttl: Long = 0,
        val timestamp: Long = 0,
    )

    /** The signed inner message ("ratchet" or "hybrid" mode), Gson-serialised inside the sealed layer. */
    data class MessagePayload(
        val v: Int = 3,
        val audience: String,
        val ttl: Long = 0,
        val recipientId: String,
        val mode: String,
        val encryptedData: String,
        val iv: String,
        val ephemeralPublicKey: String? = null,
        val kyberCiphertext: String? = null,
        val header: DoubleRatchet.Header? = null,
        val timestamp: Long = System.currentTimeMillis(),
        val signature: String = "",
    )

    /** What goes on the wire: the sealed layer, readable only with the recipient's X25519 key. */
    data class SealedSenderPackage(
        val v: Int = 1,
        val ephemeralKey: String,
        val iv: String,
        val ciphertext: String,
    )

    /** An opened sealed layer: who sent it (id, secp256k1 key in hex, X25519 key in Base64) and the payload. */
    data class SealedSender(
        val senderId: String,
        val senderPublicKey: String,
        val senderX25519: String,
        val payload: MessagePayload,
    )

    private fun myUserId(): String = secureKeyStorage.getUserId() ?: throw IllegalStateException("not logged in")

    private fun myX25519Private(): ByteArray = secureKeyStorage.getX25519PrivateKey() ?: throw IllegalStateException("no X25519 key")

    private fun mySecpPrivate(): ByteArray = secureKeyStorage.getSecp256k1PrivateKey() ?: throw IllegalStateException("no signing key")

    /**
     * The public key is recomputed from the private key on each call; nothing is cached.
     */
    private fun mySecpPublic(): ByteArray = Secp256k1.getPublicKey(mySecpPrivate())

    // ── One-shot hybrid ────────────────────────────────────────────────────

    private fun oneShotKey(dh: ByteArray, kem: ByteArray?, ephemeral: ByteArray, recipientX25519: ByteArray, recipientSecp: ByteArray, recipientId: String) =
        HybridPrimitives.hkdf(dh + (kem ?: ByteArray(0)), ephemeral + recipientX25519, "typex-msg-v2:$recipientId:${hex(recipientSecp)}")

    /**
     * The fields are concatenated without lengths. The audience isn't among them; it is bound as
     * the GCM AAD.
     */
    private fun oneShotSigned(ephemeral: ByteArray, data: AesGcm.EncryptedData, kem: ByteArray?, recipientId: String) =
        ephemeral + data.iv + data.ciphertext + (kem ?: ByteArray(0)) + recipientId.toByteArray(Charsets.UTF_8)

    /** Encrypts [plaintext] once to the recipient (X25519 and, when given, Kyber) and signs it. */
    fun encryptMessage(
        plaintext: String,
        recipientId: String,
        recipientPublicKey: ByteArray,
        recipientX25519Key: ByteArray,
        audience: String,
        recipientKyberKey: ByteArray? = null,
    ): EncryptedMessage {
        val ephemeral = X25519.generateKeyPair()
        // Without a Kyber key, the message key comes from X25519 alone and kyberCiphertext stays
        // null.
        val kem = recipientKyberKey?.let { HybridPrimitives.kemEncapsulate(it) }
        // Both secrets are concatenated, DH first. The salt is ephemeral then recipient X25519,
        // and the info names the recipient id and secp256k1 key. oneShotReceiveKey must pass the
        // same values in the same order.
        val key = oneShotKey(HybridPrimitives.dh(ephemeral.privateKey, recipientX25519Key), kem?.first,
            ephemeral.publicKey, recipientX25519Key, recipientPublicKey, recipientId)
        // The audience is the AAD, so opening with any other audience fails the tag.
        val sealed = HybridPrimitives.seal(plaintext.toByteArray(Charsets.UTF_8), key, audience.toByteArray(Charsets.UTF_8))
        // The recipient id is signed, and the receiver checks with its own id. A message meant for
        // someone else therefore fails verification.
        val signature = HybridPrimitives.sign(oneShotSigned(ephemeral.publicKey, sealed, kem?.second, recipientId), mySecpPrivate())
        return EncryptedMessage(b64(sealed.ciphertext), b64(sealed.iv), b64(signature), b64(ephemeral.publicKey), kem?.second?.let(::b64))
    }

    /**
     * Checks the sender's signature with [peerPublicKey] (secp256k1) and decrypts a one-shot
     * ciphertext addressed to this user; throws when either fails.
     */
    fun decryptMessageRaw(
        encryptedData: String,
        iv: String,
        signature: String,
        ephemeralPublicKey: String,
        peerPublicKey: ByteArray,
        kyberCiphertext: String? = null,
        audience: String = "signaling",
    ): DecryptedContent {
        val me = myUserId()
        val ephemeral = unb64(ephemeralPublicKey)
        val data = AesGcm.EncryptedData(unb64(encryptedData), unb64(iv))
        val kem = kyberCiphertext?.let(::unb64)
        // Verification runs before decryption, so nothing is decrypted for an unsigned or altered
        // message.
        if (!HybridPrimitives.verify(oneShotSigned(ephemeral, data, kem, me), unb64(signature), peerPublicKey)) {
            throw SecurityException("signature does not verify")
        }
        // The default "signaling" must equal the audience the sender sealed with.
        val plain = HybridPrimitives.open(data, oneShotReceiveKey(ephemeral, kem, me), audience.toByteArray(Charsets.UTF_8))
        return DecryptedContent(String(plain, Charsets.UTF_8))
    }

    private fun oneShotReceiveKey(ephemeral: ByteArray, kem: ByteArray?, me: String): ByteArray {
        val privateKey = myX25519Private()
        // The Kyber key is needed only when a KEM ciphertext came. If one came and the key is
        // missing, this throws.
        val kemSecret = kem?.let {
            HybridPrimitives.kemDecapsulate(secureKeyStorage.getKyberPrivateKey() ?: throw IllegalStateException("no Kyber key"), it)
        }
        // This user's own public keys stand where the sender put the recipient's keys. That
        // rebuilds the sender's salt and info exactly.
        return oneShotKey(HybridPrimitives.dh(privateKey, ephemeral), kemSecret, ephemeral,
            X25519.getPublicKey(privateKey), mySecpPublic(), me)
    }

    // ── Payloads ───────────────────────────────────────────────────────────

    private fun payloadAd(senderId: String, recipientId: String, recipientSecp: ByteArray, audience: String) =
        "typex-payload-v3|$senderId|$recipientId|${hex(recipientSecp)}|$audience".toByteArray(Charsets.UTF_8)

    /**
     * The field order and the "\n" joins must be identical on both sides. The signature field
     * itself is left out, and the timestamp is covered.
     */
    private fun payloadSigned(p: MessagePayload): ByteArray = listOf(
        "typex-payload-v3", p.audience, p.ttl, p.recipientId, p.mode, p.encryptedData, p.iv,
        p.ephemeralPublicKey.orEmpty(), p.kyberCiphertext.orEmpty(),
        p.header?.let { "${it.sid}|${it.dh}|${it.n}|${it.pn}|${it.base.orEmpty()}|${it.kem.orEmpty()}" }.orEmpty(),
        p.timestamp,
    ).joinToString("\n").toByteArray(Charsets.UTF_8)

    /**
     * Encrypts [plaintext] for the recipient as a signed payload: in the ratchet session with the
     * peer when [useRatchet] and the user's ratchet setting allow it, else one-shot hybrid.
     * [ttl] is the disappearing timer (seconds) the payload carries.
     */
    fun encryptMessageAsPayload(
        plaintext: String,
        recipientId: String,
        recipientPublicKey: ByteArray,
        recipientX25519Key: ByteArray,
        audience: String,
        ttl: Long = 0,
        recipientKyberKey: ByteArray? = null,
        useRatchet: Boolean = true,
    ): MessagePayload {
        // The AD binds the sender id, the recipient id, the recipient's secp256k1 key and the
        // audience. A ciphertext moved to another pair or audience fails to open.
        val ad = payloadAd(myUserId(), recipientId, recipientPublicKey, audience)
        val bytes = plaintext.toByteArray(Charsets.UTF_8)
        // Ratchet mode needs both the caller's flag and the stored setting. Otherwise the payload
        // goes one-shot.
        val unsigned = if (useRatchet && secureKeyStorage.isRatchetEnabled()) {
            val (header, sealed) = ratchet.encrypt(recipientId, myX25519Private(), recipientX25519Key, recipientKyberKey, bytes, ad)
            MessagePayload(audience = audience, ttl = ttl, recipientId = recipientId, mode = MODE_RATCHET,
                encryptedData = b64(sealed.ciphertext), iv = b64(sealed.iv), header = header)
        } else {
            // This is the same key derivation as encryptMessage, but the AAD is the payload AD,
            // not the bare audience. The two formats can't be swapped for each other.
            val ephemeral = X25519.generateKeyPair()
            val kem = recipientKyberKey?.let { HybridPrimitives.kemEncapsulate(it) }
            val key = oneShotKey(HybridPrimitives.dh(ephemeral.privateKey, recipientX25519Key), kem?.first,
                ephemeral.publicKey, recipientX25519Key, recipientPublicKey, recipientId)
            val sealed = HybridPrimitives.seal(bytes, key, ad)
            MessagePayload(audience = audience, ttl = ttl, recipientId = recipientId, mode = MODE_HYBRID,
                encryptedData = b64(sealed.ciphertext), iv = b64(sealed.iv),
                ephemeralPublicKey = b64(ephemeral.publicKey), kyberCiphertext = kem?.second?.let(::b64))
        }
        // The signature is computed over the unsigned copy. payloadSigned ignores the signature
        // field, so the receiver gets the same bytes.
        return unsigned.copy(signature = b64(HybridPrimitives.sign(payloadSigned(unsigned), mySecpPrivate())))
    }

    /** Wraps [payload] with the sender's identity and encrypts it to the recipient's X25519 key. */
    fun createSealedSender(payload: MessagePayload, senderId: String, recipientX25519Key: ByteArray): SealedSenderPackage {
        // The sender's X25519 key travels inside, so the recipient can run the ratchet against it.
        val x25519Public = X25519.getPublicKey(myX25519Private())
        val inner = SealedSender(senderId, hex(mySecpPublic()), b64(x25519Public), payload)
        val ephemeral = X25519.generateKeyPair()
        // Each package uses a fresh ephemeral key. SEALED_INFO keeps this key apart from message
        // keys made from similar inputs.
        val key = HybridPrimitives.hkdf(HybridPrimitives.dh(ephemeral.privateKey, recipientX25519Key),
            ephemeral.publicKey + recipientX25519Key, SEALED_INFO)
        // The ephemeral public key is the AAD, so swapping the package's ephemeralKey fails the
        // tag.
        val sealed = HybridPrimitives.seal(gson.toJson(inner).toByteArray(Charsets.UTF_8), key, ephemeral.publicKey)
        return SealedSenderPackage(ephemeralKey = b64(ephemeral.publicKey), iv = b64(sealed.iv), ciphertext = b64(sealed.ciphertext))
    }

    /** Opens the sealed layer with this user's X25519 key; throws when it wasn't sealed to it. */
    fun openSealedSenderFull(pkg: SealedSenderPackage): SealedSender {
        val privateKey = myX25519Private()
        val ephemeral = unb64(pkg.ephemeralKey)
        val key = HybridPrimitives.hkdf(HybridPrimitives.dh(privateKey, ephemeral),
            ephemeral + X25519.getPublicKey(privateKey), SEALED_INFO)
        val plain = HybridPrimitives.open(AesGcm.EncryptedData(unb64(pkg.ciphertext), unb64(pkg.iv)), key, ephemeral)
        val sealed = gson.fromJson(String(plain, Charsets.UTF_8), SealedSender::class.java)
        // Gson can leave non-null Kotlin fields null when the JSON lacks them, hence these checks
        // despite the types.
        require(!sealed.senderId.isNullOrBlank() && sealed.payload != null) { "incomplete sealed sender" }
        return sealed
    }

    /**
     * Checks the payload's signature against the key the sealed layer names and that it is
     * addressed to this user, then decrypts it (ratchet or one-shot). Whether that key is really
     * the sender's is for the caller to check against the sender's published keys.
     */
    fun decryptMessageFromSealedSender(sealed: SealedSender): DecryptedContent {
        val p = sealed.payload
        // The signature is checked before the recipient check and before decryption.
        if (!HybridPrimitives.verify(payloadSigned(p), unb64(p.signature), unhex(sealed.senderPublicKey))) {
            throw SecurityException("payload signature does not verify")
        }
        val me = myUserId()
        // recipientId is signed, so a payload passed on to another user is refused here.
        if (p.recipientId != me) throw SecurityException("payload is not addressed to this user")
        // mySecpPublic stands for the recipientPublicKey the sender used in its AD.
        val ad = payloadAd(sealed.senderId, me, mySecpPublic(), p.audience)
        val data = AesGcm.EncryptedData(unb64(p.encryptedData), unb64(p.iv))
        val plain = when (p.mode) {
            // The Kyber private key is passed even when null; the ratchet decides whether it needs
            // it.
            MODE_RATCHET -> ratchet.decrypt(sealed.senderId, myX25519Private(), secureKeyStorage.getKyberPrivateKey(),
                unb64(sealed.senderX25519), p.header ?: throw SecurityException("no ratchet header"), data, ad)
            MODE_HYBRID -> HybridPrimitives.open(data,
                oneShotReceiveKey(unb64(p.ephemeralPublicKey ?: throw SecurityException("no ephemeral key")), p.kyberCiphertext?.let(::unb64), me), ad)
            else -> throw SecurityException("unknown payload mode ${p.mode}")
        }
        return DecryptedContent(String(plain, Charsets.UTF_8), sealed.senderId, p.audience, p.ttl, p.timestamp)
    }

    /** Forgets the ratchet sessions with [peerId] (its identity key changed); the next message starts anew. */
    fun resetSessions(peerId: String) = ratchetStorage.delete(peerId)

    // ── Rendezvous ids ─────────────────────────────────────────────────────

    private fun pairMailbox(fromId: String, toId: String, peerX25519: ByteArray): String? {
        // Without a local X25519 key there is no mailbox.
        val privateKey = secureKeyStorage.getX25519PrivateKey() ?: return null
        // The DH secret is the same from either side. "from>to" makes A→B and B→A separate
        // mailboxes. The sender's (me, recipient) equals the receiver's (sender, me).
        return hex(HybridPrimitives.sha256("typex-rdv-v1".toByteArray(), HybridPrimitives.dh(privateKey, peerX25519),
            "$fromId>$toId".toByteArray(Charsets.UTF_8)))
    }

    /** The mailbox this user posts to for [recipientId]; null without a local identity. */
    fun rendezvousSendId(recipientId: String, recipientX25519Key: ByteArray): String? =
        secureKeyStorage.getUserId()?.let { pairMailbox(it, recipientId, recipientX25519Key) }

    /** The mailbox [senderId] posts to for this user (the other side's [rendezvousSendId]). */
    fun rendezvousReceiveId(senderId: String, senderX25519Key: ByteArray): String? =
        secureKeyStorage.getUserId()?.let { pairMailbox(senderId, it, senderX25519Key) }

    /** A user's own inbox, derivable by anyone who knows the user's id and X25519 key. */
    fun selfInboxId(userId: String, x25519PublicKey: ByteArray): String =
        hex(HybridPrimitives.sha256("typex-inbox-v1".toByteArray(), userId.toByteArray(Charsets.UTF_8), x25519PublicKey))

    // ── Signatures and the sender's own copy ───────────────────────────────

    /** secp256k1 signature of this user over [data], Base64. */
    fun sign(data: ByteArray): String = b64(HybridPrimitives.sign(data, mySecpPrivate()))

    /**
     * runCatching also turns a Base64 decode failure into false.
     */
    fun verifySignature(data: ByteArray, signature: String, publicKey: ByteArray): Boolean =
        runCatching { HybridPrimitives.verify(data, unb64(signature), publicKey) }.getOrDefault(false)

    /**
     * The key comes only from the X25519 private key. A new X25519 key makes earlier self copies
     * unreadable.
     */
    private fun selfKey(): ByteArray = HybridPrimitives.hkdf(myX25519Private(), ByteArray(0), "typex-sender-backup-v1")

    /** The sender's own readable copy of what it sent (server-stored messages carry it as senderBackup). */
    fun encryptForSelf(plaintext: String): String = AesGcm.encrypt(plaintext.toByteArray(Charsets.UTF_8), selfKey()).toBase64()

    /**
     * Throws when the copy was sealed under another X25519 key.
     */
    fun decryptForSelf(backup: String): String = String(AesGcm.decrypt(AesGcm.EncryptedData.fromBase64(backup), selfKey()), Charsets.UTF_8)

    private companion object {
        // The mode strings are on the wire and inside the signed bytes. Renaming them breaks
        // payloads already sent.
        const val MODE_RATCHET = "ratchet"
        const val MODE_HYBRID = "hybrid"
        // Both createSealedSender and openSealedSenderFull must use the same value.
        const val SEALED_INFO = "typex-sealed-sender-v1"
    }
}
