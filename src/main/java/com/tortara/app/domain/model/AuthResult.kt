/*
 * Models an auth operation as success with data, an error with a message and optional numeric
 * code, or a loading state.
 */
package com.tortara.app.domain.model

sealed class AuthResult<out T> {
    data class Success<out T>(val data: T) : AuthResult<T>()
    data class Error(val message: String, val code: Int? = null) : AuthResult<Nothing>()
    data object Loading : AuthResult<Nothing>()
}
