package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Contact requests waiting for this user's answer. */
data class ContactRequestsDto(
    @SerializedName("requests") val requests: List<ContactRequestDto> = emptyList()
)

/** One pending request: its id and who sent it. */
data class ContactRequestDto(
    @SerializedName("requestId") val requestId: String,
    @SerializedName("fromId") val fromId: String
)
