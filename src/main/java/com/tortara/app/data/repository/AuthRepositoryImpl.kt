/*
 * Handles account authentication and key management. Registration generates key pairs on the
 * device, derives a PBKDF2 password hash from a random salt, and uploads the public keys, the salt
 * and an encrypted key backup. Login fetches that stored salt and recomputes the same hash. Login
 * and registration store the token, user id, nickname and a replayable credential in
 * secureKeyStorage, set _currentUser, and then republish public keys with a Dilithium3 binding
 * signature. Startup and restoreSession build a partial user from storage and refresh it in the
 * background. The reauthenticate methods recover an expired token, and logout wipes every local
 * store.
 */
package com.tortara.app.data.repository

import android.content.Context
import android.util.Base64
import com.tortara.app.crypto.Dilithium3
import com.tortara.app.crypto.HashUtils
import com.tortara.app.crypto.HybridKeyExchange
import com.tortara.app.crypto.HybridSignature
import com.tortara.app.crypto.Kyber1024
import com.tortara.app.crypto.RatchetStorageImpl
import com.tortara.app.crypto.Secp256k1
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.crypto.X25519
import com.tortara.app.data.local.TypexDatabase
import com.tortara.app.data.remote.api.AuthApi
import com.tortara.app.data.remote.api.UserApi
import com.tortara.app.data.remote.dto.LoginRequestDto
import com.tortara.app.data.remote.dto.RegisterRequestDto
import com.tortara.app.domain.model.AuthResult
import com.tortara.app.domain.model.CurrentUser
import com.tortara.app.domain.model.LoginResponse
import com.tortara.app.domain.model.RegisterResponse
import com.tortara.app.domain.repository.AuthRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/**
 * Because this is a singleton, every class that injects AuthRepository shares one _currentUser
 * flow and one refreshScope.
 */
@Singleton
class AuthRepositoryImpl @Inject constructor(
    private val authApi: AuthApi,
    private val userApi: UserApi,
    private val secureKeyStorage: SecureKeyStorage,
    private val database: TypexDatabase,
    private val ratchetStorage: RatchetStorageImpl,
    @ApplicationContext private val appContext: Context
) : AuthRepository {

    companion object {
        /**
         * Used only as the log tag for the key-restoration messages in login.
         */
        private const val TAG = "AuthRepository"
    }
    
    // Thread-safe user state with StateFlow
    private val _currentUser = MutableStateFlow<CurrentUser?>(null)
    /**
     * Exposes the mutable flow under the read-only Flow type, so only this class can change the
     * user.
     */
    override val currentUser: Flow<CurrentUser?> = _currentUser
    /**
     * The token is read again only when _currentUser emits. A token saved or cleared without a
     * change to _currentUser is not reflected until the next emission.
     */
    override val isLoggedIn: Flow<Boolean> = _currentUser.map { it != null || secureKeyStorage.getAuthToken() != null }
    /**
     * Reads storage on every access, with no cached copy.
     */
    override val authToken: String? get() = secureKeyStorage.getAuthToken()
    
    // Scope for async profile refresh
    private val refreshScope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO + kotlinx.coroutines.SupervisorJob())

    /**
     * Runs at construction and does the same seeding as restoreSession, without its Boolean
     * result.
     */
    init {
        // Restore cached user from local storage on startup (instant, no network)
        val cachedToken = secureKeyStorage.getAuthToken()
        val cachedUserId = secureKeyStorage.getUserId()
        val cachedNickname = secureKeyStorage.getNickname()
        // Both the token and the user id are required. A missing nickname only yields an empty
        // handle.
        if (cachedToken != null && cachedUserId != null) {
            val fingerprint = secureKeyStorage.getFingerprint() ?: ""
            // The email and key fields stay empty until getCurrentUser replaces this object with
            // the server profile.
            val cached = CurrentUser(
                id = cachedUserId,
                handle = cachedNickname ?: "",
                email = "",
                publicKey = "",
                x25519PublicKey = "",
                fingerprint = fingerprint
            )
            _currentUser.value = cached
            // Refresh full profile + republish public keys asynchronously
            refreshScope.launch {
                // Each step has its own runCatching, so a failed profile fetch still lets the key
                // republish run. The profile is fetched first.
                runCatching { getCurrentUser() }
                runCatching { republishPublicKeys() }
            }
        }
    }

/**
 * Parses two characters per byte. For example, "0aff" becomes [10, -1], because "ff" parses to 255
 * and toByte wraps it. With an odd length, the last single digit becomes its own byte ("abc" gives
 * [0xab, 0x0c]), and a non-hex character throws NumberFormatException.
 */
private fun hexToBytes(hex: String): ByteArray {
        return hex.chunked(2)
            .map { it.toInt(16).toByte() }
            .toByteArray()
    }
    
    /**
     * Writes each byte as two lowercase hex digits, taking negative bytes as unsigned: [10, -1]
     * gives "0aff". This is the inverse of hexToBytes.
     */
    private fun toHex(bytes: ByteArray): String {
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * Succeeds only for a 2xx response with a non-null body, and in that case also publishes the
     * result to _currentUser. The reauthenticate probe depends on that side effect.
     */
    override suspend fun getCurrentUser(): AuthResult<CurrentUser> {
        return try {
            val response = authApi.getCurrentUser()
            val userDto = response.body()
            if (response.isSuccessful && userDto != null) {
                // The locally stored nickname takes precedence over the server username for the
                // handle.
                val nickname = secureKeyStorage.getNickname()
                // In anonymous mode the profile lives only locally; otherwise the
                // server copy is authoritative.
                val anonymous = secureKeyStorage.isAnonymousMode()
                // In anonymous mode a local value wins, and the server value is used only when the
                // local one is null. Outside anonymous mode the server value is used even if it is
                // null.
                val firstName = if (anonymous) secureKeyStorage.getLocalFirstName() ?: userDto.firstName else userDto.firstName
                val lastName = if (anonymous) secureKeyStorage.getLocalLastName() ?: userDto.lastName else userDto.lastName
                val avatar = if (anonymous) secureKeyStorage.getLocalAvatar() ?: userDto.avatar else userDto.avatar
                val bio = if (anonymous) secureKeyStorage.getLocalBio() ?: userDto.bio else userDto.bio
                // The fingerprint comes from local storage, not from the server response.
                val domainUser = CurrentUser(
                    id = userDto.id,
                    handle = nickname ?: userDto.username,
                    email = userDto.email ?: "",
                    firstName = firstName,
                    lastName = lastName,
                    avatar = avatar,
                    bio = bio,
                    publicKey = userDto.publicKey,
                    x25519PublicKey = userDto.x25519PublicKey,
                    fingerprint = secureKeyStorage.getFingerprint() ?: "",
                    quantAddress = userDto.quantAddress
                )
                _currentUser.value = domainUser
                AuthResult.Success(domainUser)
            } else {
                // Carries the HTTP status code so callers can tell, for example, a 401 from other
                // failures.
                AuthResult.Error(
                    message = "Failed to get current user",
                    code = response.code()
                )
            }
        } catch (e: Exception) {
            // Any exception becomes an Error whose message falls back to "Network error".
            AuthResult.Error(e.message ?: "Network error")
        }
    }
    
/**
 * Returns without doing anything if either the X25519 or the secp256k1 private key is missing.
 * Those two public keys are derived again from the private keys instead of being read from
 * storage.
 */
private suspend fun republishPublicKeys() {
        val x25519Priv = secureKeyStorage.getX25519PrivateKey() ?: return
        val secp256k1Priv = secureKeyStorage.getSecp256k1PrivateKey() ?: return

        // secp256k1 is sent as hex and X25519 as unwrapped Base64, the same encodings register
        // uses. Kyber and Dilithium fall back to an empty string when no public key is stored.
        val secpPub = toHex(Secp256k1.getPublicKey(secp256k1Priv))
        val x25519Pub = Base64.encodeToString(X25519.getPublicKey(x25519Priv), Base64.NO_WRAP)
        val kyberPub = secureKeyStorage.getKyberPublicKey()?.let { toHex(it) } ?: ""
        val dilithiumPub = secureKeyStorage.getDilithiumPublicKey()?.let { toHex(it) } ?: ""

        // Sign (secp || x25519 || kyber) with Dilithium3 to bind the keys together.
        val dilithiumPriv = secureKeyStorage.getDilithiumPrivateKey()
        // The signed text is a fixed prefix line followed by the secp, X25519 and Kyber public
        // keys, joined by newlines. The Dilithium public key is not part of the signed text. A
        // missing private key or a signing failure sends an empty signature.
        val bindingSig = if (dilithiumPriv != null) {
            runCatching {
                val canonical = "typex-keybind-v1\n$secpPub\n$x25519Pub\n$kyberPub".toByteArray(Charsets.UTF_8)
                toHex(Dilithium3.sign(canonical, dilithiumPriv))
            }.getOrDefault("")
        } else ""

        // Exceptions from the request are swallowed, and the response is not inspected, so callers
        // never learn whether the server accepted the keys.
        runCatching {
            userApi.republishKeys(
                com.tortara.app.data.remote.dto.RepublishKeysRequestDto(
                    secpPub,
                    x25519Pub,
                    kyberPub,
                    dilithiumPub,
                    bindingSig
                )
            )
        }
    }
    
    /**
     * Wipe all locally-cached data for the current account: keys, the auth
     * session, the Room database tables, the chat/contact preference stores
     * and cached files.
     */
    private suspend fun wipeLocalData() {
        // Drop the in-memory session first.
        clearSession()
        // All the storage and file work runs on the IO dispatcher. Each step has its own
        // runCatching, so one failure does not skip the remaining clears.
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            runCatching { secureKeyStorage.clearAll() }
            runCatching { ratchetStorage.clearAll() }
            runCatching { database.clearAllTables() }
            runCatching {
                // Empties the three named preference files. apply() writes asynchronously, so the
                // files may still be on disk briefly after this returns.
                listOf("typex_chat_timers", "typex_deleted_contacts", "typex_deleted_contacts_enc").forEach { appContext.getSharedPreferences(it, Context.MODE_PRIVATE).edit().clear().apply() }
            }
            // externalCacheDir can be null, for example when external storage is unavailable, so
            // the call is null-safe.
            runCatching { appContext.cacheDir?.deleteRecursively(); appContext.externalCacheDir?.deleteRecursively() }
        }
    }

    /** Drop the stored token, the nickname and the in-memory session. */
    override fun clearSession() {
        // Removes the token and nickname but keeps the user id, the keys and the cached re-auth
        // credential.
        secureKeyStorage.clearAuthToken()
        secureKeyStorage.clearNickname()
        _currentUser.value = null
    }

/**
 * login needs the salt from a separate request before it can compute the hash the server compares
 * against.
 */
override suspend fun login(nickname: String, password: String): AuthResult<LoginResponse> {
        return try {
            // Uses the same normalization register applies to its login argument, so " Alice " and
            // "alice" produce the same hash.
            val nicknameHash = HashUtils.sha256Hex(nickname.lowercase().trim())

            // Fetch the server-stored KDF salt; a "v2." prefix selects the higher iteration count.
            val saltResponse = authApi.getSalt(
                com.tortara.app.data.remote.dto.GetSaltRequestDto(nicknameHash)
            )
            val saltBody = saltResponse.body()
            // On failure, the server's error body text is returned when it exists.
            if (!saltResponse.isSuccessful || saltBody == null) {
                return AuthResult.Error(
                    saltResponse.errorBody()?.string() ?: "Login failed",
                    saltResponse.code()
                )
            }

            val saltHex = saltBody.salt
            // For example, "v2.0a1b" gives 600,000 iterations with salt bytes [0x0a, 0x1b], while
            // an unprefixed salt gives 100,000 iterations. register always stores the "v2." form.
            val isV2 = saltHex.startsWith("v2.")
            val iterations = if (isV2) 600_000 else 100_000
            val saltBytes = hexToBytes(if (isV2) saltHex.removePrefix("v2.") else saltHex)
            val passwordHash = toHex(HashUtils.pbkdf2(
                password,
                saltBytes,
                iterations
            ))
            
            // Only the two hashes are sent; the plaintext nickname and password are not.
            val response = authApi.login(
                LoginRequestDto(
                    nicknameHash,
                    passwordHash
                )
            )
            val loginResponse = response.body()
                
            if (response.isSuccessful && loginResponse != null) {
                // The session values are stored before key restoration, so they stay in place even
                // if restoration fails.
                secureKeyStorage.saveAuthToken(loginResponse.token)
                secureKeyStorage.saveUserId(loginResponse.user.id)
                secureKeyStorage.saveNickname(nickname)
                // Cache the re-auth credential so a later session expiry can be
                // recovered silently via reauthenticate() (no password re-prompt).
                secureKeyStorage.saveReauthCredential(nicknameHash, passwordHash)
                
                // Restore keys from backup if not already present
                val backup = loginResponse.user.encryptedKeyBackup
                // Restores only when no secp256k1 private key exists locally, so keys already on
                // the device are never overwritten by the backup.
                if (secureKeyStorage.getSecp256k1PrivateKey() == null && backup != null) {
                    try {
                        restoreKeyBackup(backup, password)  // decrypt + save keys
                        // Fetch the PQ public keys from the server
                        restorePublicKeys(loginResponse.user.id)
                        android.util.Log.d(TAG, "Keys fully restored from backup (incl. PQ public keys)")
                    } catch (e: Exception) {
                        android.util.Log.e(TAG, "Key restoration failed", e)
                    }
                }

                val user = loginResponse.user.toDomain()

                // The fingerprint is derived from the server-provided publicKey hex, unlike
                // register, which takes it from the hybrid signature public key.
                val fingerprint = HashUtils.generateFingerprint(hexToBytes(user.publicKey))

                val currentUser = CurrentUser(
                    id = user.id,
                    handle = nickname,
                    email = "",
                    firstName = user.firstName,
                    lastName = user.lastName,
                    avatar = user.avatar,
                    bio = user.bio,
                    publicKey = user.publicKey,
                    x25519PublicKey = user.x25519PublicKey,
                    fingerprint = fingerprint,
                    quantAddress = user.quantAddress,
                    createdAt = user.createdAt
                )
                _currentUser.value = currentUser

                // Re-publish the public keys to the server
                runCatching { republishPublicKeys() }

                AuthResult.Success(LoginResponse(loginResponse.token, user))
            } else {
                AuthResult.Error(
                    message = response.errorBody()?.string() ?: "Login failed",
                    code = response.code()
                )
            }
        } catch (e: Exception) {
            AuthResult.Error(e.message ?: "Network error")
        }
    }
    
    /**
     * The map keys must match the names register uses when it builds the backup. Any missing entry
     * is skipped.
     */
    private suspend fun restoreKeyBackup(backup: String, password: String) {
        // Decrypt the key backup and store each private key it holds
        val keys = HashUtils.decryptKeyBackup(backup, password)
        // X25519 and secp256k1 public keys are derived again locally. Kyber and Dilithium get only
        // their private keys here, and their public keys come from restorePublicKeys.
        keys["x25519"]?.let {
            secureKeyStorage.saveX25519PrivateKey(it)
            val x25519Pub = X25519.getPublicKey(it)
            secureKeyStorage.saveX25519PublicKey(x25519Pub)
        }
        keys["secp256k1"]?.let {
            secureKeyStorage.saveSecp256k1PrivateKey(it)
            // Re-derive the public key from the private key
            val secpPub = Secp256k1.getPublicKey(it)
            secureKeyStorage.saveSecp256k1PublicKey(secpPub)
        }
        keys["kyber"]?.let { secureKeyStorage.saveKyberPrivateKey(it) }
        keys["dilithium"]?.let { secureKeyStorage.saveDilithiumPrivateKey(it) }
    }
    
    private suspend fun restorePublicKeys(userId: String) {
        runCatching {
            val keysResponse = userApi.getUserKeys(userId)
            // Because runCatching is inline, this return exits restorePublicKeys entirely when the
            // body is null.
            val keys = keysResponse.body() ?: return
            // Blank values are skipped, so an empty key from the server never replaces a stored
            // key.
            keys.kyberPublicKey?.takeIf { it.isNotBlank() }?.let {
                secureKeyStorage.saveKyberPublicKey(hexToBytes(it))
            }
            keys.dilithiumPublicKey?.takeIf { it.isNotBlank() }?.let {
                secureKeyStorage.saveDilithiumPublicKey(hexToBytes(it))
            }
        }
    }
    
    /**
     * The server logout is best-effort. Its failure is swallowed, and the local wipe runs
     * regardless.
     */
    override suspend fun logout(): AuthResult<Unit> {
        return try {
            runCatching { authApi.logout() }  // invalidate token on server (best-effort)
            // Full local wipe of this account's data.
            wipeLocalData()
            AuthResult.Success(Unit)
        } catch (e: Exception) {
            // Both paths report Success, so logout returns an Error only if this second wipe
            // throws.
            wipeLocalData()
            AuthResult.Success(Unit)
        }
    }

    /**
     * Silently recover an expired session using the stored credential (no password
     * prompt). Re-runs the login with the cached, client-hashed credential and
     * installs the fresh token; otherwise succeeds only if the stored token still
     * validates against the server.
     */
    override suspend fun reauthenticate(): AuthResult<Unit> {
        // This credential is written by login, register and reauthenticateWithPassword.
        val nicknameHash = secureKeyStorage.getReauthNicknameHash()
        val passwordHash = secureKeyStorage.getReauthPasswordHash()
        // Only chooses the error message text; it does not change the control flow.
        var attempted = false

        // 1) If we hold a credential, re-run the login to mint a fresh token.
        if (!nicknameHash.isNullOrEmpty() && !passwordHash.isNullOrEmpty()) {
            attempted = true
            try {
                // Replays the cached hash directly, with no salt fetch and no PBKDF2.
                val response = authApi.login(LoginRequestDto(nicknameHash, passwordHash))
                val body = response.body()
                // Stores only the new token; _currentUser is not refreshed. A non-success response
                // falls through to the probe below.
                if (response.isSuccessful && body != null) {
                    secureKeyStorage.saveAuthToken(body.token)
                    return AuthResult.Success(Unit)
                }
            } catch (_: Exception) {
                // Network error: fall through to the token-probe below.
            }
        }

        // 2) Probe whether the stored token still works.
        secureKeyStorage.getAuthToken() ?: return AuthResult.Error(
            if (attempted) "Re-authentication failed" else "No stored credential"
        )
        // getCurrentUser also refreshes _currentUser when the probe succeeds.
        return when (getCurrentUser()) {
            is AuthResult.Success -> AuthResult.Success(Unit)
            else -> AuthResult.Error(
                if (attempted) "Re-authentication failed" else "No stored credential"
            )
        }
    }

    /**
     * Re-login with a user-supplied password to recover an expired session while
     * preserving local data. Verifies the account; if the password is wrong,
     * returns "Wrong password" and the session is left untouched. On success it
     * installs a fresh token and (re)caches the salted credential so future
     * expiries recover silently.
     */
    override suspend fun reauthenticateWithPassword(password: String): AuthResult<Unit> {
        // Falls back to hashing the stored nickname with the login normalization, and fails only
        // when both sources are missing.
        val nicknameHash = secureKeyStorage.getReauthNicknameHash()
            ?: secureKeyStorage.getNickname()?.takeIf { it.isNotBlank() }
                ?.let { HashUtils.sha256Hex(it.lowercase().trim()) }
            ?: return AuthResult.Error("No stored account")
        return try {
            val saltResponse = authApi.getSalt(
                com.tortara.app.data.remote.dto.GetSaltRequestDto(nicknameHash)
            )
            val saltBody = saltResponse.body()
            if (!saltResponse.isSuccessful || saltBody == null) {
                // Any non-2xx response or null body is reported as "Account not found".
                return AuthResult.Error("Account not found", saltResponse.code())
            }

            val saltHex = saltBody.salt
            val isV2 = saltHex.startsWith("v2.")
            // Applies the same "v2." prefix rule as login, so the hash matches what register
            // stored.
            val iterations = if (isV2) 600_000 else 100_000
            val saltBytes = hexToBytes(if (isV2) saltHex.removePrefix("v2.") else saltHex)
            val passwordHash = toHex(HashUtils.pbkdf2(password, saltBytes, iterations))

            val response = authApi.login(LoginRequestDto(nicknameHash, passwordHash))
            val body = response.body()
            if (response.isSuccessful && body != null) {
                // Correct password: install the new token, cache the credential, keep all
                // local data (keys untouched — same account).
                secureKeyStorage.saveAuthToken(body.token)
                // Caches the hash again so that later calls to reauthenticate can succeed
                // silently.
                secureKeyStorage.saveReauthCredential(nicknameHash, passwordHash)
                return AuthResult.Success(Unit)
            }
            // Any non-success login response is reported as "Wrong password" with its HTTP code,
            // and the stored session is not changed.
            AuthResult.Error("Wrong password", response.code())
        } catch (e: Exception) {
            AuthResult.Error(e.message ?: "Network error")
        }
    }

    /**
     * No new token is issued; the existing one is returned when it still validates.
     */
    override suspend fun refreshToken(): AuthResult<String> {
        // Token refresh — re-validates the existing token against the server
        val token = secureKeyStorage.getAuthToken() ?: return AuthResult.Error("No auth token available")
        return try {
            // Validate token by fetching current user; if it succeeds, token is still valid
            val response = authApi.getCurrentUser()
            if (response.isSuccessful && response.body() != null) {
                AuthResult.Success(token)
            } else if (response.code() == 401) {
                // Only a 401 clears the session. Other failure codes leave the token in place.
                clearSession()
                AuthResult.Error("Token expired, please login again", 401)
            } else {
                AuthResult.Error("Failed to validate token", response.code())
            }
        } catch (e: Exception) {
            AuthResult.Error(e.message ?: "Network error")
        }
    }
    
/**
 * The login argument is hashed as the account identifier, while nickname is stored locally as the
 * handle.
 */
override suspend fun register(
        login: String,
        nickname: String,
        password: String,
        anonymous: Boolean
    ): AuthResult<RegisterResponse> {
        return try {
            // Generate all keys locally
            val secp = Secp256k1.generateKeyPair()
            val x25519 = X25519.generateKeyPair()
            val kyber = Kyber1024.generateKeyPair()
            val dilithium = Dilithium3.generateKeyPair()
            
            // Bundles X25519 with Kyber for key exchange, and secp256k1 with Dilithium for
            // signatures, using the encoded forms of the post-quantum keys.
            val hybridKey = HybridKeyExchange.HybridKeyPair(
                publicKey = HybridKeyExchange.HybridPublicKey(x25519.publicKey, kyber.publicKey.encoded),
                privateKey = HybridKeyExchange.HybridPrivateKey(x25519.privateKey, kyber.privateKey.encoded)
            )
            val hybridSigKeys = HybridSignature.HybridKeyPair(
                publicKey = HybridSignature.HybridPublicKey(secp.publicKey, dilithium.publicKey.encoded),
                privateKey = HybridSignature.HybridPrivateKey(secp.privateKey, dilithium.privateKey.encoded)
            )
            
            // Save ALL keys locally BEFORE any network calls
            secureKeyStorage.saveSecp256k1PrivateKey(secp.privateKey)
            secureKeyStorage.saveSecp256k1PublicKey(secp.publicKey)
            secureKeyStorage.saveX25519PrivateKey(x25519.privateKey)
            secureKeyStorage.saveX25519PublicKey(x25519.publicKey)
            secureKeyStorage.saveHybridExchangeKeyPair(hybridKey)
            secureKeyStorage.saveHybridSignatureKeyPair(hybridSigKeys)
            
            // Generate fingerprint from public key
            val fingerprint = HybridSignature.generateFingerprint(hybridSigKeys.publicKey)
            secureKeyStorage.saveFingerprint(fingerprint)
            
            // Hash the login for the server (server never sees the plaintext login)
            val nicknameHash = HashUtils.sha256Hex(login.lowercase().trim())
            
            // Generate client-side salt, hash password locally
            val salt = HashUtils.generateSalt()
            // A fresh random salt is hashed with 600,000 iterations, matching the "v2." branch
            // that login later selects.
            val passwordHash = HashUtils.pbkdf2(password, salt, 600_000)
            
            // Encrypt key backup
            val keysToBackup = mapOf(
                "secp256k1" to secp.privateKey,
                "x25519" to x25519.privateKey,
                "kyber" to hybridKey.privateKey.kyber,
                "dilithium" to hybridSigKeys.privateKey.dilithium,
            )
            val encryptedKeyBackup = HashUtils.encryptKeyBackup(
                keysToBackup,
                password
            )
            
            // In anonymous mode a random handle is sent to the server instead of
            // the nickname.
            val serverUsername = if (anonymous) "anon_" + java.util.UUID.randomUUID().toString().replace("-", "").take(20) else nickname
            // The salt is sent with a "v2." prefix so that getSalt returns it in the form login
            // parses.
            val registerDto = RegisterRequestDto(
                nicknameHash,
                toHex(passwordHash),
                "v2." + toHex(salt),
                serverUsername,
                toHex(secp.publicKey),
                Base64.encodeToString(x25519.publicKey, Base64.NO_WRAP),
                toHex(hybridKey.publicKey.kyber),
                toHex(hybridSigKeys.publicKey.dilithium),
                encryptedKeyBackup,
                "v3"
            )
            val response = authApi.register(registerDto)
            val registerResponse = response.body()

            if (response.isSuccessful && registerResponse != null) {
                // These are stored only after a successful response. The anonymous flag controls
                // whether getCurrentUser prefers locally stored profile fields.
                secureKeyStorage.saveAuthToken(registerResponse.token)
                secureKeyStorage.saveUserId(registerResponse.user.id)
                secureKeyStorage.saveNickname(nickname)
                secureKeyStorage.setAnonymousMode(anonymous)
                // Cache the salted credential so the session can be silently
                // re-established after token expiry without re-prompting.
                secureKeyStorage.saveReauthCredential(nicknameHash, toHex(passwordHash))

                val domainUser = registerResponse.user.toDomain()
                val user = CurrentUser(
                    id = domainUser.id,
                    handle = nickname,
                    email = "",
                    firstName = domainUser.firstName,
                    lastName = domainUser.lastName,
                    avatar = domainUser.avatar,
                    bio = domainUser.bio,
                    publicKey = domainUser.publicKey,
                    x25519PublicKey = domainUser.x25519PublicKey,
                    fingerprint = fingerprint,
                    quantAddress = domainUser.quantAddress,
                    createdAt = domainUser.createdAt
                )
                _currentUser.value = user
                // Publish the key-binding signature, as after login
                runCatching { republishPublicKeys() }

                AuthResult.Success(RegisterResponse(registerResponse.token, domainUser))
            } else {
                AuthResult.Error(
                    message = response.errorBody()?.string() ?: "Registration failed",
                    code = response.code()
                )
            }
        } catch (e: Exception) {
            AuthResult.Error(e.message ?: "Network error")
        }
    }
    
    /**
     * Synchronous: it seeds a partial user and reports whether both the token and the user id
     * exist. Each call that succeeds also launches a new background refresh.
     */
    override fun restoreSession(): Boolean {
        val token = secureKeyStorage.getAuthToken()
        val userId = secureKeyStorage.getUserId()
        if (token != null && userId != null) {
            val nickname = secureKeyStorage.getNickname() ?: ""
            val fingerprint = secureKeyStorage.getFingerprint() ?: ""
            
            val user = CurrentUser(
                id = userId,
                handle = nickname,
                email = "",
                publicKey = "",
                x25519PublicKey = "",
                fingerprint = fingerprint
            )
            // Overwrites any fuller profile already in _currentUser with the partial one until the
            // refresh finishes.
            _currentUser.value = user
            
            // Refresh full user profile from server in background, then
            // re-publish all public keys to the server
            refreshScope.launch {
                // Same refresh order as init: the profile first, then the key republish, each
                // isolated by its own runCatching.
                runCatching { getCurrentUser() }
                runCatching { republishPublicKeys() }
            }
            return true
        }
        return false
    }
}
