/*
 * Persists the app's identity key pairs, database passphrase, peer key pins, counters and user
 * settings in one EncryptedSharedPreferences file, opened at construction with a Keystore-backed
 * AES-256-GCM master key. Every getter and setter reads or writes that single file: byte arrays
 * are stored as lowercase hex (MLS blobs as Base64) and decoded back the same way. Per-entity
 * values share the file as a string prefix followed by an id, and the getAll methods recover the
 * ids by scanning every entry for that prefix. Writes use apply(), so they show in memory at once
 * and reach disk asynchronously. The crypto version becomes hybrid only when a hybrid key pair is
 * saved, and peer keys follow a pin-on-first-use flow of check, then accept to re-pin.
 */
package com.tortara.app.crypto

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import dagger.hilt.android.qualifiers.ApplicationContext
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
import java.security.MessageDigest
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Secure key storage backed by encrypted shared preferences.
 *
 * All key material and local settings are stored encrypted at rest.
 */
@Singleton
class SecureKeyStorage @Inject constructor(
    @ApplicationContext private val context: Context
) {

    /**
     * Preference key names. Lookups go by the exact string, so renaming any of them makes values
     * already stored under the old name unreachable.
     */
    companion object {
        private const val PREFS_NAME = "typex_secure_prefs"

        private const val KEY_SECP256K1_PRIVATE = "secp256k1_private"
        private const val KEY_SECP256K1_PUBLIC = "secp256k1_public"
        private const val KEY_X25519_PRIVATE = "x25519_private"
        private const val KEY_X25519_PUBLIC = "x25519_public"
        private const val KEY_KYBER_PRIVATE = "kyber1024_private"
        private const val KEY_KYBER_PUBLIC = "kyber1024_public"
        private const val KEY_DILITHIUM_PRIVATE = "dilithium3_private"
        private const val KEY_DILITHIUM_PUBLIC = "dilithium3_public"
        private const val KEY_AMF_PRIVATE = "amf_private"
        private const val KEY_AMF_PUBLIC = "amf_public"
        private const val KEY_DATABASE_PASSPHRASE = "database_passphrase"
        private const val KEY_NICKNAME = "local_nickname"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_AUTH_TOKEN = "auth_token"
        private const val KEY_VERIFIED_CONTACTS = "verified_contacts"
        /**
         * The id is appended directly after these prefixes, and getAllSequenceNumbers and
         * getAllFileNumberCounters strip the prefix back off to recover it.
         */
        private const val KEY_SEQUENCE_PREFIX = "msg_seq_"
        private const val KEY_FILE_COUNTER_PREFIX = "file_counter_"
        private const val KEY_BIOMETRIC_ENABLED = "biometric_enabled"
        private const val KEY_LOCK_METHOD = "app_lock_method"
        private const val KEY_LOCK_SALT = "app_lock_salt"
        private const val KEY_LOCK_HASH = "app_lock_hash"
        private const val KEY_FINGERPRINT = "fingerprint"
        private const val KEY_LOCAL_FIRST_NAME = "local_first_name"
        private const val KEY_LOCAL_LAST_NAME = "local_last_name"
        private const val KEY_LOCAL_AVATAR = "local_avatar"
        private const val KEY_LOCAL_BIO = "local_bio"
        private const val KEY_TOR_ENABLED = "tor_enabled"
        private const val KEY_ANONYMOUS_MODE = "anonymous_mode"
        private const val KEY_REAUTH_NICK_HASH = "reauth_nick_hash"
        private const val KEY_REAUTH_PWD_HASH = "reauth_pwd_hash"
        private const val KEY_CRYPTO_VERSION = "crypto_version"
        /**
         * Public so callers can compare against getCryptoVersion(). A missing version reads as
         * CRYPTO_VERSION_CLASSIC, and both saveHybrid...KeyPair methods write
         * CRYPTO_VERSION_HYBRID.
         */
        const val CRYPTO_VERSION_CLASSIC = "v1"
        const val CRYPTO_VERSION_HYBRID = "v2"

        private const val KEY_KT_PINNED_PUBKEY = "kt_pinned_pubkey"
        private const val KEY_RATCHET_ENABLED = "ratchet_v3_enabled"
        private const val KEY_BLOCKED_USERS = "blocked_users"

        private const val KEY_FCM_TOKEN = "fcm_token"
    }

    /**
     * Hashes the secp256k1 bytes followed by the x25519 bytes and renders the 32-byte digest as 64
     * lowercase hex characters. Swapping the arguments gives a different fingerprint, so
     * checkAndPinPeerKey and acceptPeerKey must pass them in the same order for pins to match.
     */
    private fun peerKeyFingerprint(secp256k1: ByteArray, x25519: ByteArray): String {
        val md = MessageDigest.getInstance("SHA-256")
        md.update(secp256k1)
        md.update(x25519)
        val hash = md.digest()
        return hash.joinToString("") { "%02x".format(it) }
    }

    /** Stores the device's FCM push token. */
    fun setFcmToken(token: String) {
        encryptedPrefs.edit().putString(KEY_FCM_TOKEN, token).apply()
    }

    /** Last stored FCM push token, or null if none. */
    fun getFcmToken(): String? = encryptedPrefs.getString(KEY_FCM_TOKEN, null)

    /** Stores an MLS state blob under the given key. */
    fun setMlsState(key: String, blob: ByteArray) {
        // The "mls_" prefix keeps these entries apart from fixed keys. NO_WRAP keeps the text on
        // one line, and getMlsState decodes with the same flag.
        encryptedPrefs.edit().putString("mls_" + key, Base64.encodeToString(blob, Base64.NO_WRAP)).apply()
    }

    /** Returns the stored MLS state blob, or null. */
    fun getMlsState(key: String): ByteArray? {
        // Returns null when nothing is stored. Android's Base64.decode throws
        // IllegalArgumentException on malformed input.
        val b64 = encryptedPrefs.getString("mls_" + key, null) ?: return null
        return Base64.decode(b64, Base64.NO_WRAP)
    }

    /** Removes the MLS state stored under the given key. */
    fun removeMlsState(key: String) {
        encryptedPrefs.edit().remove("mls_" + key).apply()
    }

    /** Enables or disables the ratchet. */
    fun setRatchetEnabled(enabled: Boolean) {
        encryptedPrefs.edit().putBoolean(KEY_RATCHET_ENABLED, enabled).apply()
    }

    /** Whether the ratchet is enabled (default on). */
    fun isRatchetEnabled(): Boolean = encryptedPrefs.getBoolean(KEY_RATCHET_ENABLED, true)

    /** Stores the cursor only when it is newer than the stored one. */
    fun setRendezvousCursor(rid: String, cursor: Long) {
        val key = "rdv_cursor_$rid"
        // Keeps the cursor monotonic. With 5 stored, a call with 3 is dropped and a call with 7 is
        // written. A missing entry reads as 0, so a cursor of 0 or below is never written.
        if (cursor > encryptedPrefs.getLong(key, 0L)) encryptedPrefs.edit().putLong(key, cursor).apply()
    }

    /**
     * Returns 0 for a rendezvous id that was never stored, the same floor setRendezvousCursor
     * compares against.
     */
    fun getRendezvousCursor(rid: String): Long = encryptedPrefs.getLong("rdv_cursor_$rid", 0L)

    /** Stores the pinned KT public key (hex). */
    fun setKtPinnedPublicKey(hex: String) {
        encryptedPrefs.edit().putString(KEY_KT_PINNED_PUBKEY, hex).apply()
    }

    fun getKtPinnedPublicKey(): String? = encryptedPrefs.getString(KEY_KT_PINNED_PUBKEY, null)

    /**
     * Property initializers run in declaration order, so this is built before encryptedPrefs,
     * which needs it.
     */
    private val masterKey: MasterKey =
        MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()

    /**
     * Key names are encrypted with deterministic AES-256-SIV, so the same name always maps to the
     * same stored entry and lookups work. Values use AES-256-GCM. Every member of the class goes
     * through this one instance.
     */
    private val encryptedPrefs: SharedPreferences =
        EncryptedSharedPreferences.create(context, PREFS_NAME, masterKey, AES256_SIV, AES256_GCM)

    /**
     * These prefixes are kept as instance properties. The id appended after them is recovered with
     * removePrefix, for example in getAllUserDisplayNames.
     */
    private val KEY_DISPLAY_NAMES_PREFIX = "display_name_"
    private val KEY_FILE_KEYS_PREFIX = "file_key_"

    // --- secp256k1 Identity Keys ---

    fun saveSecp256k1PrivateKey(key: ByteArray) {
        // Stored as lowercase hex via toHexString. The matching getter decodes with
        // hexToByteArray, so a value in any other format under this name fails there.
        encryptedPrefs.edit().putString(KEY_SECP256K1_PRIVATE, key.toHexString()).apply()
    }

    fun getSecp256k1PrivateKey(): ByteArray? {
        // Null when nothing was saved. Every key getter below uses the same hex round trip and the
        // same null rule.
        val hex = encryptedPrefs.getString(KEY_SECP256K1_PRIVATE, null) ?: return null
        return hex.hexToByteArray()
    }

    fun saveSecp256k1PublicKey(key: ByteArray) {
        encryptedPrefs.edit().putString(KEY_SECP256K1_PUBLIC, key.toHexString()).apply()
    }

    fun getSecp256k1PublicKey(): ByteArray? {
        val hex = encryptedPrefs.getString(KEY_SECP256K1_PUBLIC, null) ?: return null
        return hex.hexToByteArray()
    }

    // --- Hybrid Crypto: X25519 Keys ---

    fun saveX25519PrivateKey(key: ByteArray) {
        encryptedPrefs.edit().putString(KEY_X25519_PRIVATE, key.toHexString()).apply()
    }

    fun getX25519PrivateKey(): ByteArray? {
        val hex = encryptedPrefs.getString(KEY_X25519_PRIVATE, null) ?: return null
        return hex.hexToByteArray()
    }

    fun saveX25519PublicKey(key: ByteArray) {
        encryptedPrefs.edit().putString(KEY_X25519_PUBLIC, key.toHexString()).apply()
    }

    fun getX25519PublicKey(): ByteArray? {
        val hex = encryptedPrefs.getString(KEY_X25519_PUBLIC, null) ?: return null
        return hex.hexToByteArray()
    }

    // --- Hybrid Crypto: Kyber Keys ---

    fun saveKyberPrivateKey(key: ByteArray) {
        encryptedPrefs.edit().putString(KEY_KYBER_PRIVATE, key.toHexString()).apply()
    }

    fun getKyberPrivateKey(): ByteArray? {
        val hex = encryptedPrefs.getString(KEY_KYBER_PRIVATE, null) ?: return null
        return hex.hexToByteArray()
    }

    fun saveKyberPublicKey(key: ByteArray) {
        encryptedPrefs.edit().putString(KEY_KYBER_PUBLIC, key.toHexString()).apply()
    }

    fun getKyberPublicKey(): ByteArray? {
        val hex = encryptedPrefs.getString(KEY_KYBER_PUBLIC, null) ?: return null
        return hex.hexToByteArray()
    }

    // --- Hybrid Crypto: Dilithium Keys ---

    fun saveDilithiumPrivateKey(key: ByteArray) {
        encryptedPrefs.edit().putString(KEY_DILITHIUM_PRIVATE, key.toHexString()).apply()
    }

    fun getDilithiumPrivateKey(): ByteArray? {
        val hex = encryptedPrefs.getString(KEY_DILITHIUM_PRIVATE, null) ?: return null
        return hex.hexToByteArray()
    }

    fun saveDilithiumPublicKey(key: ByteArray) {
        encryptedPrefs.edit().putString(KEY_DILITHIUM_PUBLIC, key.toHexString()).apply()
    }

    fun getDilithiumPublicKey(): ByteArray? {
        val hex = encryptedPrefs.getString(KEY_DILITHIUM_PUBLIC, null) ?: return null
        return hex.hexToByteArray()
    }

    // --- AMF Keys ---

    fun saveAmfPrivateKey(key: ByteArray) {
        encryptedPrefs.edit().putString(KEY_AMF_PRIVATE, key.toHexString()).apply()
    }

    fun getAmfPrivateKey(): ByteArray? {
        val hex = encryptedPrefs.getString(KEY_AMF_PRIVATE, null) ?: return null
        return hex.hexToByteArray()
    }

    fun saveAmfPublicKey(key: ByteArray) {
        encryptedPrefs.edit().putString(KEY_AMF_PUBLIC, key.toHexString()).apply()
    }

    fun getAmfPublicKey(): ByteArray? {
        val hex = encryptedPrefs.getString(KEY_AMF_PUBLIC, null) ?: return null
        return hex.hexToByteArray()
    }

    // --- Database Passphrase ---

    fun saveDatabasePassphrase(passphrase: ByteArray) {
        // Uses the same hex encoding as the keys. clearAll removes this passphrase together with
        // everything else.
        encryptedPrefs.edit().putString(KEY_DATABASE_PASSPHRASE, passphrase.toHexString()).apply()
    }

    fun getDatabasePassphrase(): ByteArray? {
        val hex = encryptedPrefs.getString(KEY_DATABASE_PASSPHRASE, null) ?: return null
        return hex.hexToByteArray()
    }

    // --- User Profile ---

    fun saveNickname(nickname: String) {
        encryptedPrefs.edit().putString(KEY_NICKNAME, nickname).apply()
    }

    fun getNickname(): String? = encryptedPrefs.getString(KEY_NICKNAME, null)

    fun saveUserId(userId: String) {
        encryptedPrefs.edit().putString(KEY_USER_ID, userId).apply()
    }

    fun getUserId(): String? = encryptedPrefs.getString(KEY_USER_ID, null)

    // --- Auth Token ---

    fun saveAuthToken(token: String) {
        encryptedPrefs.edit().putString(KEY_AUTH_TOKEN, token).apply()
    }

    fun getAuthToken(): String? = encryptedPrefs.getString(KEY_AUTH_TOKEN, null)

    fun clearAuthToken() {
        encryptedPrefs.edit().remove(KEY_AUTH_TOKEN).apply()
    }

    /** Clear the locally stored nickname. */
    fun clearNickname() {
        encryptedPrefs.edit().remove(KEY_NICKNAME).apply()
    }

    /**
     * Store the nickname hash and password hash so a re-authentication can be
     * verified locally.
     */
    fun saveReauthCredential(nicknameHash: String, passwordHash: String) {
        // Both hashes go into one editor, so a single apply() records them together.
        // hasReauthCredential needs both to be present.
        encryptedPrefs.edit()
            .putString(KEY_REAUTH_NICK_HASH, nicknameHash)
            .putString(KEY_REAUTH_PWD_HASH, passwordHash)
            .apply()
    }

    fun getReauthNicknameHash(): String? = encryptedPrefs.getString(KEY_REAUTH_NICK_HASH, null)

    fun getReauthPasswordHash(): String? = encryptedPrefs.getString(KEY_REAUTH_PWD_HASH, null)

    /**
     * True only when both entries exist. After clearReauthCredential it is false again.
     */
    fun hasReauthCredential(): Boolean = getReauthNicknameHash() != null && getReauthPasswordHash() != null

    fun clearReauthCredential() {
        encryptedPrefs.edit().remove(KEY_REAUTH_NICK_HASH).remove(KEY_REAUTH_PWD_HASH).apply()
    }

    // --- Verified Contacts ---

    fun saveVerifiedContact(userId: String, fingerprint: String) {
        // Rewrites the whole map on each call. It loads the current entries, replaces any earlier
        // fingerprint for this userId, and stores the result as id:fingerprint pairs joined by
        // ';'. Because ';' and ':' are the separators, ids and fingerprints must not contain them.
        val current = getVerifiedContacts().toMutableMap()
        current[userId] = fingerprint
        encryptedPrefs.edit()
            .putString(KEY_VERIFIED_CONTACTS, current.entries.joinToString(";") { "${it.key}:${it.value}" })
            .apply()
    }

    fun getVerifiedContacts(): Map<String, String> {
        val raw = encryptedPrefs.getString(KEY_VERIFIED_CONTACTS, null) ?: return emptyMap()
        // Parses text shaped like "a:f1;b:f2". Segments without ':' are dropped, such as the
        // single empty segment produced by an empty string. Only the parts before and after the
        // first ':' are kept, and a repeated id keeps its last value.
        return raw.split(";")
            .filter { it.contains(":") }
            .associate { val parts = it.split(":"); parts[0] to parts[1] }
    }

    fun isContactVerified(userId: String, fingerprint: String): Boolean {
        // False both for an unknown userId and for a known one whose stored fingerprint differs.
        return getVerifiedContacts()[userId] == fingerprint
    }

    // --- Key Version / Algorithm Tracking ---

    fun getCryptoVersion(): String =
        encryptedPrefs.getString(KEY_CRYPTO_VERSION, CRYPTO_VERSION_CLASSIC) ?: CRYPTO_VERSION_CLASSIC

    /** Зафиксировать ключ собеседника при первом контакте. */
    fun checkAndPinPeerKey(userId: String, secp256k1: ByteArray, x25519: ByteArray): PeerKeyTrust {
        // There are three outcomes. With no pin, the fingerprint is stored and FIRST_USE is
        // returned. A match clears any earlier changed flag and returns VERIFIED. A mismatch sets
        // the changed flag but keeps the old pin, so every later call with the new key returns
        // CHANGED until acceptPeerKey re-pins.
        val fingerprint = peerKeyFingerprint(secp256k1, x25519)
        val pinKey = "peer_key_fp_$userId"
        val stored = encryptedPrefs.getString(pinKey, null)
        val result = when {
            stored == null -> {
                encryptedPrefs.edit().putString(pinKey, fingerprint).apply()
                PeerKeyTrust.FIRST_USE
            }
            stored == fingerprint -> {
                // The contains check skips the editor write when no flag is set.
                if (encryptedPrefs.contains("peer_key_changed_$userId")) {
                    encryptedPrefs.edit().remove("peer_key_changed_$userId").apply()
                }
                PeerKeyTrust.VERIFIED
            }
            else -> {
                encryptedPrefs.edit().putBoolean("peer_key_changed_$userId", true).apply()
                PeerKeyTrust.CHANGED
            }
        }
        return result
    }

    /** true если fingerprint собеседника сменился. */
    fun isPeerKeyChanged(userId: String): Boolean =
        encryptedPrefs.getBoolean("peer_key_changed_$userId", false)

    /**
     * Sets the flag without touching the pin. A later checkAndPinPeerKey call with the pinned keys
     * clears it again.
     */
    fun markPeerKeyChanged(userId: String) {
        encryptedPrefs.edit().putBoolean("peer_key_changed_$userId", true).apply()
    }

    /** Принять новый fingerprint и перезаписать pin. */
    fun acceptPeerKey(userId: String, secp256k1: ByteArray, x25519: ByteArray) {
        // Re-pins and clears the changed flag in one editor, so checkAndPinPeerKey with the same
        // keys then returns VERIFIED.
        val fingerprint = peerKeyFingerprint(secp256k1, x25519)
        encryptedPrefs.edit()
            .putString("peer_key_fp_$userId", fingerprint)
            .remove("peer_key_changed_$userId")
            .apply()
    }

    fun saveFingerprint(fingerprint: String) {
        encryptedPrefs.edit().putString(KEY_FINGERPRINT, fingerprint).apply()
    }

    fun getFingerprint(): String? = encryptedPrefs.getString(KEY_FINGERPRINT, null)

    // --- Sequence Numbers (per-recipient) and File Counters (per-conversation) ---

    fun saveSequenceNumber(recipientId: String, seq: Int) {
        // Overwrites without comparing, unlike setRendezvousCursor, so keeping values in order is
        // the caller's job. A missing entry reads as 0.
        encryptedPrefs.edit().putInt("$KEY_SEQUENCE_PREFIX$recipientId", seq).apply()
    }

    fun getSequenceNumber(recipientId: String): Int {
        return encryptedPrefs.getInt("$KEY_SEQUENCE_PREFIX$recipientId", 0)
    }

    fun saveFileNumberCounter(conversationId: String, counter: Int) {
        // Like sequence numbers, this overwrites without comparing, and a missing entry reads as
        // 0.
        encryptedPrefs.edit().putInt("$KEY_FILE_COUNTER_PREFIX$conversationId", counter).apply()
    }

    fun getFileNumberCounter(conversationId: String): Int {
        return encryptedPrefs.getInt("$KEY_FILE_COUNTER_PREFIX$conversationId", 0)
    }

    // --- File Encryption Keys ---

    fun saveFileKey(fileId: String, key: ByteArray) {
        // Stored as hex under the prefix plus fileId. removeFileKey deletes the entry, after which
        // getFileKey returns null.
        encryptedPrefs.edit().putString(KEY_FILE_KEYS_PREFIX + fileId, key.toHexString()).apply()
    }

    fun getFileKey(fileId: String): ByteArray? {
        val hex = encryptedPrefs.getString(KEY_FILE_KEYS_PREFIX + fileId, null) ?: return null
        return hex.hexToByteArray()
    }

    fun removeFileKey(fileId: String) {
        encryptedPrefs.edit().remove(KEY_FILE_KEYS_PREFIX + fileId).apply()
    }

    // --- Key Presence Checks ---

    fun hasHybridKeys(): Boolean =
        getKyberPrivateKey() != null && getKyberPublicKey() != null &&
            getDilithiumPrivateKey() != null && getDilithiumPublicKey() != null

    /** Версия v2 включена и гибридные ключи доступны. */
    fun isHybridCryptoEnabled(): Boolean {
        // Needs both the v2 version and all four Kyber and Dilithium entries. X25519 entries are
        // not checked, so getHybridExchangeKeyPair can still return null while this is true.
        return getCryptoVersion() == CRYPTO_VERSION_HYBRID && hasHybridKeys()
    }

    fun getHybridExchangeKeyPair(): HybridKeyExchange.HybridKeyPair? {
        // Returns null as soon as any of the four parts is missing, so a partly stored pair is
        // never returned.
        val x25519Priv = getX25519PrivateKey() ?: return null
        val x25519Pub = getX25519PublicKey() ?: return null
        val kyberPriv = getKyberPrivateKey() ?: return null
        val kyberPub = getKyberPublicKey() ?: return null
        return HybridKeyExchange.HybridKeyPair(
            publicKey = HybridKeyExchange.HybridPublicKey(x25519Pub, kyberPub),
            privateKey = HybridKeyExchange.HybridPrivateKey(x25519Priv, kyberPriv)
        )
    }

    fun getHybridSignatureKeyPair(): HybridSignature.HybridKeyPair? {
        val secp256k1Priv = getSecp256k1PrivateKey() ?: return null
        val secp256k1Pub = getSecp256k1PublicKey() ?: return null
        val dilPriv = getDilithiumPrivateKey() ?: return null
        val dilPub = getDilithiumPublicKey() ?: return null
        return HybridSignature.HybridKeyPair(
            publicKey = HybridSignature.HybridPublicKey(secp256k1Pub, dilPub),
            privateKey = HybridSignature.HybridPrivateKey(secp256k1Priv, dilPriv)
        )
    }

    fun saveHybridExchangeKeyPair(keyPair: HybridKeyExchange.HybridKeyPair) {
        // The version flag is written after the four keys, so it switches to v2 only once every
        // key has been handed to the store.
        saveX25519PrivateKey(keyPair.privateKey.x25519)
        saveX25519PublicKey(keyPair.publicKey.x25519)
        saveKyberPrivateKey(keyPair.privateKey.kyber)
        saveKyberPublicKey(keyPair.publicKey.kyber)
        encryptedPrefs.edit().putString(KEY_CRYPTO_VERSION, CRYPTO_VERSION_HYBRID).apply()
    }

    fun saveHybridSignatureKeyPair(keyPair: HybridSignature.HybridKeyPair) {
        saveSecp256k1PrivateKey(keyPair.privateKey.secp256k1)
        saveSecp256k1PublicKey(keyPair.publicKey.secp256k1)
        saveDilithiumPrivateKey(keyPair.privateKey.dilithium)
        saveDilithiumPublicKey(keyPair.publicKey.dilithium)
        encryptedPrefs.edit().putString(KEY_CRYPTO_VERSION, CRYPTO_VERSION_HYBRID).apply()
    }

    fun clearAll() {
        // Removes every entry: identity keys, database passphrase, pins, counters, lock data and
        // settings alike. Afterwards the crypto version reads as v1 and the ratchet flag as on.
        encryptedPrefs.edit().clear().apply()
    }

    // --- App Lock (passcode/pattern) ---

    fun isAppLockEnabled(): Boolean = getLockMethod().isNotEmpty() || isBiometricEnabled()

    /**
     * An empty string means no method is set. isAppLockEnabled also counts the biometric flag on
     * its own.
     */
    fun getLockMethod(): String = encryptedPrefs.getString(KEY_LOCK_METHOD, "") ?: ""

    fun setLockMethodBiometric() {
        // Sets only the method. Any salt and hash from an earlier setLockSecret stay stored, and
        // verifyLockSecret still checks against them.
        encryptedPrefs.edit().putString(KEY_LOCK_METHOD, "biometric").apply()
    }

    fun setLockSecret(method: String, secret: String) {
        // A new 16-byte salt is drawn on every call, so setting the same secret twice stores
        // different hashes. The salt becomes 32 hex characters and the 32-byte hash 64, and all
        // three values go into one editor.
        val salt = HashUtils.generateSalt(16)
        // The iteration count and output length must stay equal to those in verifyLockSecret, or
        // stored secrets stop matching.
        val hash = HashUtils.pbkdf2(secret, salt, 100_000, 32)
        val saltHex = salt.joinToString("") { "%02x".format(it) }
        val hashHex = hash.joinToString("") { "%02x".format(it) }
        encryptedPrefs.edit()
            .putString(KEY_LOCK_METHOD, method)
            .putString(KEY_LOCK_SALT, saltHex)
            .putString(KEY_LOCK_HASH, hashHex)
            .apply()
    }

    fun verifyLockSecret(secret: String): Boolean {
        // Returns false when no secret has been set, including after clearAppLock or clearAll.
        val saltHex = encryptedPrefs.getString(KEY_LOCK_SALT, null) ?: return false
        val hashHex = encryptedPrefs.getString(KEY_LOCK_HASH, null) ?: return false
        // Reverses the "%02x" encoding. A byte of -1 was stored as "ff", which toInt(16) reads as
        // 255, and toByte() wraps it back to -1.
        val salt = saltHex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        val expected = HashUtils.pbkdf2(secret, salt, 100_000, 32).joinToString("") { "%02x".format(it) }
        val expectedBytes = expected.toByteArray(Charsets.UTF_8)
        val storedBytes = hashHex.toByteArray(Charsets.UTF_8)
        // Compares the two hex texts with MessageDigest.isEqual, which examines every byte rather
        // than stopping at the first mismatch.
        return java.security.MessageDigest.isEqual(expectedBytes, storedBytes)
    }

    fun clearAppLock() {
        encryptedPrefs.edit()
            .remove(KEY_LOCK_METHOD)
            .remove(KEY_LOCK_SALT)
            .remove(KEY_LOCK_HASH)
            .apply()
    }

    // --- Display Names ---

    fun saveUserDisplayName(userId: String, displayName: String) {
        // Each user gets their own entry, keyed by the prefix followed by the userId.
        encryptedPrefs.edit().putString(KEY_DISPLAY_NAMES_PREFIX + userId, displayName).apply()
    }

    fun getUserDisplayName(userId: String): String? =
        encryptedPrefs.getString(KEY_DISPLAY_NAMES_PREFIX + userId, null)

    fun getAllUserDisplayNames(): Map<String, String> {
        val result = mutableMapOf<String, String>()
        // Scans every decrypted entry. The type check skips non-string values that share the
        // prefix, and the stripped remainder becomes the userId key.
        val allPrefs = encryptedPrefs.all
        for ((key, value) in allPrefs) {
            if (key.startsWith(KEY_DISPLAY_NAMES_PREFIX) && value is String) {
                result[key.removePrefix(KEY_DISPLAY_NAMES_PREFIX)] = value
            }
        }
        return result
    }

    fun getAllSequenceNumbers(): Map<String, Int> {
        val result = mutableMapOf<String, Int>()
        // Same scan as the display names, keeping only Int values under the sequence prefix, keyed
        // by recipientId.
        val allPrefs = encryptedPrefs.all
        for ((key, value) in allPrefs) {
            if (key.startsWith(KEY_SEQUENCE_PREFIX) && value is Int) {
                result[key.removePrefix(KEY_SEQUENCE_PREFIX)] = value
            }
        }
        return result
    }

    fun getAllFileNumberCounters(): Map<String, Int> {
        val result = mutableMapOf<String, Int>()
        // Same scan again, keeping only Int values under the file counter prefix, keyed by
        // conversationId.
        val allPrefs = encryptedPrefs.all
        for ((key, value) in allPrefs) {
            if (key.startsWith(KEY_FILE_COUNTER_PREFIX) && value is Int) {
                result[key.removePrefix(KEY_FILE_COUNTER_PREFIX)] = value
            }
        }
        return result
    }

    // --- Local Profile (first/last name, avatar, bio) ---

    fun setLocalFirstName(value: String?) = setOrRemove(KEY_LOCAL_FIRST_NAME, value)
    fun getLocalFirstName(): String? = encryptedPrefs.getString(KEY_LOCAL_FIRST_NAME, null)

    fun setLocalLastName(value: String?) = setOrRemove(KEY_LOCAL_LAST_NAME, value)
    fun getLocalLastName(): String? = encryptedPrefs.getString(KEY_LOCAL_LAST_NAME, null)

    fun setLocalAvatar(value: String?) = setOrRemove(KEY_LOCAL_AVATAR, value)
    fun getLocalAvatar(): String? = encryptedPrefs.getString(KEY_LOCAL_AVATAR, null)

    fun setLocalBio(value: String?) = setOrRemove(KEY_LOCAL_BIO, value)
    fun getLocalBio(): String? = encryptedPrefs.getString(KEY_LOCAL_BIO, null)

    /**
     * Null, empty or whitespace-only values remove the entry instead of storing it, so the getters
     * return null rather than a blank string. For example, a bio of "  " clears the bio.
     */
    private fun setOrRemove(key: String, value: String?) {
        if (value.isNullOrBlank()) encryptedPrefs.edit().remove(key).apply()
        else encryptedPrefs.edit().putString(key, value).apply()
    }

    // --- Tor Network (optional, off by default) ---

    fun setTorEnabled(enabled: Boolean) {
        encryptedPrefs.edit().putBoolean(KEY_TOR_ENABLED, enabled).apply()
    }

    /**
     * Defaults to off when the flag was never written.
     */
    fun isTorEnabled(): Boolean = encryptedPrefs.getBoolean(KEY_TOR_ENABLED, false)

    // --- Anonymous Mode ---

    fun setAnonymousMode(enabled: Boolean) {
        encryptedPrefs.edit().putBoolean(KEY_ANONYMOUS_MODE, enabled).apply()
    }

    fun isAnonymousMode(): Boolean = encryptedPrefs.getBoolean(KEY_ANONYMOUS_MODE, false)

    // --- Biometric ---

    fun setBiometricEnabled(enabled: Boolean) {
        encryptedPrefs.edit().putBoolean(KEY_BIOMETRIC_ENABLED, enabled).apply()
    }

    fun isBiometricEnabled(): Boolean = encryptedPrefs.getBoolean(KEY_BIOMETRIC_ENABLED, false)

    fun isBiometricAvailable(): Boolean {
        // Only strong biometrics count. A device with only weak biometrics, or with none enrolled,
        // returns false.
        val biometricManager = androidx.biometric.BiometricManager.from(context)
        return biometricManager.canAuthenticate(
            androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
        ) == androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
    }

    // --- Blocked Users (stored locally) ---

    /** User IDs blocked on this device. */
    fun getBlockedLocal(): Set<String> =
        encryptedPrefs.getStringSet(KEY_BLOCKED_USERS, emptySet()) ?: emptySet()

    /**
     * Reads the whole stored set on every call.
     */
    fun isBlockedLocal(userId: String): Boolean = getBlockedLocal().contains(userId)

    fun addBlockedLocal(userId: String) {
        // Builds a new set from the current set plus userId, instead of changing the one
        // getStringSet returned, which SharedPreferences says must not be modified. Adding an id
        // that is already present leaves the contents unchanged.
        encryptedPrefs.edit().putStringSet(KEY_BLOCKED_USERS, getBlockedLocal() + userId).apply()
    }

    fun removeBlockedLocal(userId: String) {
        // Builds a new set without userId. Removing an id that is absent rewrites the same
        // contents.
        encryptedPrefs.edit().putStringSet(KEY_BLOCKED_USERS, getBlockedLocal() - userId).apply()
    }

    // --- Helpers ---

    private fun ByteArray.toHexString(): String = joinToString("") { "%02x".format(it) }

    private fun String.hexToByteArray(): ByteArray {
        // Odd lengths throw IllegalStateException, and a non-hex pair such as "zz" makes parseInt
        // throw NumberFormatException. parseInt yields 0 to 255 and toByte() wraps, so "ff"
        // becomes -1.
        check(length % 2 == 0) { "Hex string must have even length" }
        return chunked(2).map { Integer.parseInt(it, 16).toByte() }.toByteArray()
    }
}
