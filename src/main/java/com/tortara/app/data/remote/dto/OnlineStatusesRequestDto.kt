/*
 * Request body sending a list of ids under the "userIds" key.
 */
package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class OnlineStatusesRequestDto(
    @SerializedName("userIds")
    val userIds: List<String>
)
