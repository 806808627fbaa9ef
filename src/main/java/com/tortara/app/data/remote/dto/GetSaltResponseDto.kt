package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/** The salt as stored at registration: "v2.<hex>" or bare hex for older accounts. */
data class GetSaltResponseDto(
    @SerializedName("salt") val salt: String
)
