/*
 * Declares user and account operations: a Flow of users, lookups by id, search text, address or
 * quant address, online status, keys, profile and avatar updates, reporting, blocking, and
 * anonymizing or deleting the account. Every member except getUsers and getCachedUserById returns
 * a Result.
 */
package com.tortara.app.domain.repository

import android.net.Uri
import com.tortara.app.domain.model.BlockedUser
import com.tortara.app.domain.model.UpdateProfileRequest
import com.tortara.app.domain.model.User
import com.tortara.app.domain.model.UserKeys
import kotlinx.coroutines.flow.Flow

interface UserRepository {
    
    fun getUsers(): Flow<List<User>>
    
    suspend fun resolveAddress(address: String): Result<User>
    
    /**
     * The String form matches UpdateProfileRequest.avatar, which is a data URL.
     */
    suspend fun getAvatarDataUrl(uri: Uri): Result<String>
    
    /**
     * Returns a nullable User, not a Result, unlike getUserById.
     */
    suspend fun getCachedUserById(userId: String): User?
    
    suspend fun getOnlineStatuses(userIds: List<String>): Result<Map<String, Boolean>>
    
    suspend fun fetchUsers(): Result<List<User>>
    
    suspend fun searchUsers(query: String): Result<List<User>>
    
    suspend fun getUserById(userId: String): Result<User>
    
    suspend fun getUserByQuantAddress(quantAddress: String): Result<User>
    
    suspend fun getUserKeys(userId: String): Result<UserKeys>
    
    suspend fun updateProfile(request: UpdateProfileRequest): Result<User>
    
    suspend fun updateAvatar(uri: Uri): Result<User>
    
    suspend fun reportUser(userId: String, reason: String, details: String?): Result<Unit>
    
    suspend fun blockUser(userId: String): Result<Unit>
    
    suspend fun unblockUser(userId: String): Result<Unit>
    
    suspend fun listBlockedUsers(): Result<List<BlockedUser>>
    
    suspend fun anonymizeProfile(): Result<User>
    
    suspend fun deleteAccount(): Result<Unit>
}
