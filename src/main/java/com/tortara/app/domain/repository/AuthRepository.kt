package com.tortara.app.domain.repository

import com.tortara.app.domain.model.AuthResult
import com.tortara.app.domain.model.CurrentUser
import com.tortara.app.domain.model.LoginResponse
import com.tortara.app.domain.model.RegisterResponse
import kotlinx.coroutines.flow.Flow

/**
 * Authentication repository interface
 */
interface AuthRepository {

    /**
     * Observable login state, separate from currentUser, which may emit null when no user is
     * known.
     */
    val isLoggedIn: Flow<Boolean>

    val currentUser: Flow<CurrentUser?>

    /**
     * One-shot fetch that reports failure through AuthResult instead of emitting null.
     */
    suspend fun getCurrentUser(): AuthResult<CurrentUser>

    suspend fun login(emailOrUsername: String, password: String): AuthResult<LoginResponse>

    /**
     * [login] names the account (only its hash reaches the server), [nickname] is the name shown to
     * others. anonymous defaults to false, so callers must pass true explicitly to register anonymously.
     */
    suspend fun register(
        login: String,
        nickname: String,
        password: String,
        anonymous: Boolean = false
    ): AuthResult<RegisterResponse>

    suspend fun logout(): AuthResult<Unit>

    /**
     * Synchronous and nullable: null when no token is held.
     */
    val authToken: String?

    suspend fun refreshToken(): AuthResult<String>

    suspend fun reauthenticate(): AuthResult<Unit>

    suspend fun reauthenticateWithPassword(password: String): AuthResult<Unit>

    /**
     * Synchronous counterpart to logout that returns nothing to report failure.
     */
    fun clearSession()

    /**
     * Attempt to rebuild the in-memory session from persisted storage.
     */
    fun restoreSession(): Boolean
}
