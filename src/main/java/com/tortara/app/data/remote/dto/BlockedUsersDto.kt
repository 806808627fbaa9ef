/*
 * Wraps the blocked list; an absent key yields an empty list.
 */
package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class BlockedUsersDto(
    @field:SerializedName("blocked") val blocked: List<BlockedUserDto> = emptyList()
)
