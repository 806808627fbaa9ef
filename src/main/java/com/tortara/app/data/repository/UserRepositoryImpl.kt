/*
 * Implements the user repository on top of a remote user API, a local user table and secure key
 * storage. Most calls go to the server first, write successful results into the local table and
 * turn failures into a Result rather than throwing. getUserById merges the server copy with the
 * cached one so known names and avatars survive, and it falls back to the cache when the server is
 * unavailable. resolveAddress handles federated addresses: it fetches the profile from the peer's
 * home server, checks its key binding signature, and only then caches the profile and remembers
 * the peer's home domain.
 */
package com.tortara.app.data.repository

import android.content.Context
import android.net.Uri
import android.util.Base64
import com.google.gson.Gson
import com.tortara.app.crypto.Dilithium3
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.data.local.dao.UserDao
import com.tortara.app.data.local.entity.UserEntity
import com.tortara.app.data.remote.api.FileApi
import com.tortara.app.data.remote.api.UserApi
import com.tortara.app.data.remote.dto.BlockUserBody
import com.tortara.app.data.remote.dto.OnlineStatusesRequestDto
import com.tortara.app.data.remote.dto.ReportUserBody
import com.tortara.app.data.remote.dto.UpdateProfileRequestDto
import com.tortara.app.data.remote.dto.UserDto
import com.tortara.app.domain.model.BlockedUser
import com.tortara.app.domain.model.UpdateProfileRequest
import com.tortara.app.domain.model.User
import com.tortara.app.domain.model.UserKeys
import com.tortara.app.domain.repository.UserRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import app.federation.FederatedAddress
import app.federation.parse
import app.federation.FederationClient
import app.federation.HomeServerManager
import app.federation.PeerHomeStore
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import uniffi.typex_mls.quantAddress
import app.util.AppUtils

@Singleton
class UserRepositoryImpl @Inject constructor(
    private val userApi: UserApi,
    private val userDao: UserDao,
    private val fileApi: FileApi,
    private val secureKeyStorage: SecureKeyStorage,
    private val federationClient: FederationClient,
    private val homeServer: HomeServerManager,
    private val peerHomeRegistry: PeerHomeStore,
    @ApplicationContext private val context: Context
) : UserRepository {

    /**
     * Used only by resolveAddress, to parse the raw federated profile JSON into a UserDto.
     */
    private val gson = Gson()

    /**
     * Treats null, blank and "anon_"-prefixed names as anonymous, so getUserById never replaces a
     * cached real nickname with a placeholder.
     */
    private fun isAnonymousName(name: String?): Boolean =
        name.isNullOrBlank() || name.startsWith("anon_")

    /**
     * Every fetched user is written to the local table before returning, so the getUsers flow
     * picks them up. A failure carries the server's error body when there is one.
     */
    override suspend fun fetchUsers(): Result<List<User>> = try {
        val response = userApi.getUsers()
        if (response.isSuccessful && response.body() != null) {
            val users = response.body()!!.map { it.toDomain() }
            userDao.insertUsers(users.map { UserEntity.fromDomain(it) })
            Result.success(users)
        } else {
            Result.failure(Exception(response.errorBody()?.string() ?: "Failed to fetch users"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    override fun getUsers(): Flow<List<User>> {
        // The current user id is read once, when the flow is built, not on each emission; that
        // user is left out of every list.
        val currentUserId = secureKeyStorage.getUserId()
        return userDao.getAllUsers().map { entities ->
            entities.filter { it.id != currentUserId }.map { it.toDomain() }
        }
    }

    override suspend fun getUserById(userId: String): Result<User> = try {
        val response = userApi.getUserById(userId)
        if (response.isSuccessful && response.body() != null) {
            val remote = response.body()!!.toDomain()
            val cached = userDao.getUserById(userId)?.toDomain()
            // Example: remote nickname "anon_7f" and cached nickname "kestrel" keep "kestrel". If
            // both are anonymous, or nothing is cached, the remote value wins.
            val mergedNick = when {
                isAnonymousName(remote.nickname) && cached != null && !isAnonymousName(cached.nickname) ->
                    cached.nickname
                else -> remote.nickname
            }
            // Each of the other fields falls back to the cached value only when the server sent
            // null, so a server value always overrides the cache.
            val merged = remote.copy(
                firstName = remote.firstName ?: cached?.firstName,
                lastName = remote.lastName ?: cached?.lastName,
                nickname = mergedNick,
                avatar = remote.avatar ?: cached?.avatar
            )
            userDao.insertUser(UserEntity.fromDomain(merged))
            Result.success(merged)
        } else {
            // A non-success response also falls back to the cache; failure is returned only when
            // nothing is cached.
            userDao.getUserById(userId)?.toDomain()?.let { Result.success(it) }
                ?: Result.failure(Exception("User not found"))
        }
    } catch (e: Exception) {
        // On error, fall back to the cached user.
        userDao.getUserById(userId)?.toDomain()?.let { Result.success(it) } ?: Result.failure(e)
    }

    /**
     * The address is trimmed before lookup and a hit is cached. Unlike getUserById, there is no
     * cache fallback on failure.
     */
    override suspend fun getUserByQuantAddress(quantAddress: String): Result<User> = try {
        val response = userApi.getUserByQuantAddress(quantAddress.trim())
        if (response.isSuccessful && response.body() != null) {
            val user = response.body()!!.toDomain()
            userDao.insertUser(UserEntity.fromDomain(user))
            Result.success(user)
        } else {
            Result.failure(Exception("User not found"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun searchUsers(query: String): Result<List<User>> {
        // Example: " @quantabc123! " trims to "@quantabc123!", loses the leading "@" and stops at
        // "!", giving "quantabc123" (11 characters), which takes the direct lookup below.
        val trimmed = query.trim()
        val clean = trimmed
            .dropWhile { !it.isLetterOrDigit() }
            .takeWhile { it.isLetterOrDigit() }
        return try {
            // A query that looks like a quant address is looked up directly.
            if (clean.startsWith("quant") && clean.length in 8..80) {
                // The address path skips the three-character minimum and returns at most one user.
                // A miss gives an empty list rather than a failure.
                val response = userApi.getUserByQuantAddress(clean)
                if (response.isSuccessful && response.body() != null) {
                    val user = response.body()!!.toDomain()
                    // Search results are not written to the user table; only display names are
                    // stored, keyed by user id, with the username used when there is no nickname.
                    secureKeyStorage.saveUserDisplayName(user.id, user.nickname ?: user.username)
                    return Result.success(listOf(user))
                }
                return Result.success(emptyList())
            }
            // The free-text search sends the trimmed query, not the cleaned one, and needs at
            // least three characters.
            if (trimmed.length < 3) return Result.success(emptyList())
            val response = userApi.searchUsers(trimmed)
            if (response.isSuccessful && response.body() != null) {
                val users = response.body()!!.map { it.toDomain() }
                users.forEach { secureKeyStorage.saveUserDisplayName(it.id, it.nickname ?: it.username) }
                Result.success(users)
            } else {
                Result.success(emptyList())
            }
        } catch (_: Exception) {
            Result.success(emptyList())
        }
    }

    override suspend fun getUserKeys(userId: String): Result<UserKeys> = try {
        val response = userApi.getUserKeys(userId)
        if (response.isSuccessful && response.body() != null) {
            Result.success(response.body()!!.toDomain())
        } else {
            Result.failure(Exception("Failed to fetch user keys"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun updateProfile(request: UpdateProfileRequest): Result<User> = try {
        val dto = UpdateProfileRequestDto(
            firstName = request.firstName,
            lastName = request.lastName,
            bio = request.bio,
            avatar = request.avatar
        )
        val response = userApi.updateProfile(dto)
        if (response.isSuccessful && response.body() != null) {
            val user = response.body()!!.toDomain()
            userDao.insertUser(UserEntity.fromDomain(user))
            Result.success(user)
        } else {
            Result.failure(Exception("Failed to update profile"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Success depends only on the HTTP status; the body is not read and the local table is left
     * untouched.
     */
    override suspend fun deleteAccount(): Result<Unit> = try {
        val response = userApi.deleteAccount()
        if (response.isSuccessful) {
            Result.success(Unit)
        } else {
            Result.failure(Exception("Failed to delete account: ${response.message()}"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * The server returns the anonymized profile, which replaces the cached row.
     */
    override suspend fun anonymizeProfile(): Result<User> = try {
        val response = userApi.anonymizeProfile()
        if (response.isSuccessful && response.body() != null) {
            val user = response.body()!!.toDomain()
            userDao.insertUser(UserEntity.fromDomain(user))
            Result.success(user)
        } else {
            Result.failure(Exception("Failed to anonymize profile"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun getAvatarDataUrl(uri: Uri): Result<String> {
        return try {
            val stream = context.contentResolver.openInputStream(uri)
                ?: return Result.failure(Exception("Cannot open file"))
            // The whole stream is read into memory before the size is checked.
            val bytes = stream.use { it.readBytes() }
            // The limit is 5 × 1024 × 1024 = 5,242,880 bytes; one byte more is rejected.
            if (bytes.size > 5 * 1024 * 1024) {
                return Result.failure(Exception("File size exceeds 5MB limit"))
            }
            // When the resolver reports no type, the file is assumed to be JPEG and passes the
            // format check.
            val mimeType = context.contentResolver.getType(uri) ?: "image/jpeg"
            if (!listOf("image/png", "image/jpeg", "image/jpg", "image/webp").contains(mimeType)) {
                return Result.failure(Exception("Only PNG, JPG, JPEG, WEBP formats are supported"))
            }
            // NO_WRAP keeps the Base64 text on a single line, giving a value such as
            // "data:image/png;base64,iVBOR…".
            Result.success("data:" + mimeType + ";base64," + Base64.encodeToString(bytes, Base64.NO_WRAP))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Any error from reading or checking the file is passed on unchanged. Otherwise the data URL
     * is sent through updateProfile as a request that sets only the avatar.
     */
    override suspend fun updateAvatar(uri: Uri): Result<User> = try {
        val avatarUrlResult = getAvatarDataUrl(uri)
        if (avatarUrlResult.isSuccess) {
            val request = UpdateProfileRequest(avatar = avatarUrlResult.getOrThrow())
            updateProfile(request)
        } else {
            Result.failure(avatarUrlResult.exceptionOrNull() ?: Exception("Failed to process avatar"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Reads only the cache, never the network; any Throwable, including errors, becomes null.
     */
    override suspend fun getCachedUserById(userId: String): User? = try {
        userDao.getUserById(userId)?.toDomain()
    } catch (_: Throwable) {
        null
    }

    override suspend fun getOnlineStatuses(userIds: List<String>): Result<Map<String, Boolean>> = try {
        // An empty id list returns at once without a network call.
        if (userIds.isEmpty()) {
            Result.success(emptyMap())
        } else {
            val response = userApi.getOnlineStatuses(OnlineStatusesRequestDto(userIds = userIds))
            if (response.isSuccessful && response.body() != null) {
                val statuses = response.body()!!.statuses
                // Only the ids present in the response are updated locally; requested ids the
                // server leaves out keep their cached status.
                statuses.forEach { (userId, online) ->
                    userDao.updateOnlineStatus(userId, online)
                }
                Result.success(statuses)
            } else {
                Result.failure(Exception("Failed to fetch online statuses"))
            }
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun blockUser(userId: String): Result<Unit> = try {
        val response = userApi.blockUser(BlockUserBody(userId = userId))
        if (response.isSuccessful) Result.success(Unit)
        else Result.failure(Exception("Failed to block user: ${response.message()}"))
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun unblockUser(userId: String): Result<Unit> = try {
        val response = userApi.unblockUser(BlockUserBody(userId = userId))
        if (response.isSuccessful) Result.success(Unit)
        else Result.failure(Exception("Failed to unblock user: ${response.message()}"))
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Blocked users are mapped straight from the response and are not cached.
     */
    override suspend fun listBlockedUsers(): Result<List<BlockedUser>> = try {
        val response = userApi.listBlockedUsers()
        if (response.isSuccessful && response.body() != null) {
            val users = response.body()!!.blocked.map { dto ->
                BlockedUser(
                    id = dto.id,
                    username = dto.username,
                    nickname = dto.nickname,
                    avatar = dto.avatar
                )
            }
            Result.success(users)
        } else {
            Result.failure(Exception("Failed to list blocked users: ${response.message()}"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * The optional details are sent as the report's context excerpt.
     */
    override suspend fun reportUser(userId: String, reason: String, details: String?): Result<Unit> = try {
        val response = userApi.reportUser(ReportUserBody(reportedUserId = userId, reason = reason, contextExcerpt = details))
        if (response.isSuccessful) Result.success(Unit)
        else Result.failure(Exception("Failed to report user: ${response.message()}"))
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun resolveAddress(address: String): Result<User> {
        val parsed = FederatedAddress.parse(address.trim())
        val handle = parsed.handle.trim()
        val domain = parsed.homeDomain
        // remoteApi stays null when the address has no domain, a blank domain, or the home
        // server's own domain in any letter case. Only a foreign domain produces a peer API URL.
        val remoteApi = domain?.takeIf { it.isNotBlank() }
            ?.takeIf { !it.equals(homeServer.domain, ignoreCase = true) }
            ?.let { homeServer.apiUrlFor(it) }

        // Local address: no federation involved.
        if (remoteApi == null) {
            return getUserByQuantAddress(handle)
        }

        // Federated address: resolve from the peer's home server and verify the bound keys ourselves.
        val raw = withContext(Dispatchers.IO) {
            federationClient.fetchFederatedProfile(remoteApi, handle)
        } ?: return Result.failure(Exception("Federated lookup failed for $domain"))
        val dto = runCatching { gson.fromJson(raw, UserDto::class.java) }.getOrNull()
            ?: return Result.failure(Exception("Bad federated profile"))

        // The identity key, X25519 key and Kyber key are the exact values the binding signature
        // must cover; missing Kyber, Dilithium and signature values become empty strings.
        val id = dto.publicKey
        val x25519 = dto.x25519PublicKey
        val kyber = dto.kyberPublicKey.orEmpty()
        val dil = dto.dilithiumPublicKey.orEmpty()
        val binding = dto.keyBindingSig.orEmpty()

        // 1. Handle ⇄ identity bind: the Dilithium key must derive the queried handle.
        val derived = if (dil.isNotBlank()) runCatching { quantAddress(id.trim(), dil.trim()) }.getOrNull() else null
        // A blank binding signature fails here before any signature check is tried.
        var verified = derived != null && derived == handle && binding.isNotBlank()
        // 2. Keys ⇄ identity: the binding signature over these exact keys.
        if (verified) {
            verified = runCatching {
                // The signed message is the fixed tag, identity key, X25519 key and Kyber key
                // joined by newlines, so changing any key or their order breaks verification.
                val message = ("typex-keybind-v1\n$id\n$x25519\n$kyber").toByteArray(Charsets.UTF_8)
                // Signature and key arrive hex-encoded. A decode or verify exception counts as a
                // failed check.
                Dilithium3.verify(message, AppUtils.hexToBytes(binding), AppUtils.hexToBytes(dil))
            }.getOrDefault(false)
        }
        // Nothing is cached or remembered unless both checks pass.
        if (!verified) return Result.failure(Exception("Federated key verification failed (possible key substitution)"))

        val user = dto.toDomain()
        userDao.insertUser(UserEntity.fromDomain(user))
        // Remember the peer's home domain.
        if (user.id.isNotBlank() && !domain.isNullOrBlank()) {
            peerHomeRegistry.remember(user.id, domain.trim())
        }
        return Result.success(user)
    }
}
