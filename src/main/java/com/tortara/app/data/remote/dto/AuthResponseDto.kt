/*
 * Gson-parsed auth reply holding a token string and a UserDto.
 */
package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class AuthResponseDto(
    @field:SerializedName("token") val token: String,
    @field:SerializedName("user") val user: UserDto,
)
