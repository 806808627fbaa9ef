package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Reply to a contact response. */
data class ContactRespondResultDto(
    @SerializedName("success") val success: Boolean = false
)
