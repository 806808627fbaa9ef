package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default so Gson uses the no-arg constructor; absent names become empty strings, avatar null.
 */
data class BlockedUserDto(
    @field:SerializedName("id") val id: String = "",
    @field:SerializedName("username") val username: String = "",
    @field:SerializedName("nickname") val nickname: String = "",
    @field:SerializedName("avatar") val avatar: String? = null
)
