package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName as Json

/**
 * Login or signup reply carrying the token together with its user.
 */
data class AuthResponseDto(
    @field:Json("token") val token: String,
    @field:Json("user") val user: UserDto,
)
