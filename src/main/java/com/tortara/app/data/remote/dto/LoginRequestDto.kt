/*
 * Login request body; Gson writes both fields under their camelCase names.
 */
package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName as b_2

data class LoginRequestDto(
    @b_2("nicknameHash") val nicknameHash: String,
    @b_2("passwordHash") val passwordHash: String
)
