package com.tortara.app.domain.model

/** Result of a successful login: the session token and the account's user. */
data class LoginResponse(val token: String, val user: User)

/** Result of a successful registration: the session token and the new user. */
data class RegisterResponse(val token: String, val user: User)
