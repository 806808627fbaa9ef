package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName as Json

/**
 * Every parameter has a default so Gson uses the no-arg constructor; absent names become empty strings, avatar null.
 */
data class BlockedUserDto(
    @field:Json("id") val id: String = "",
    @field:Json("username") val username: String = "",
    @field:Json("nickname") val nickname: String = "",
    @field:Json("avatar") val avatar: String? = null
)
