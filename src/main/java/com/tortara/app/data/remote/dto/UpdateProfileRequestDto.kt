package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Profile fields to change; Gson leaves null fields out of the body. */
data class UpdateProfileRequestDto(
    @SerializedName("firstName") val firstName: String? = null,
    @SerializedName("lastName") val lastName: String? = null,
    @SerializedName("bio") val bio: String? = null,
    @SerializedName("avatar") val avatar: String? = null
)
