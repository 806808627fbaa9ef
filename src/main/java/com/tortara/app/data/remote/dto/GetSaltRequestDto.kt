package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Asks for the KDF salt stored for the account with this nickname hash. */
data class GetSaltRequestDto(
    @SerializedName("nicknameHash") val nicknameHash: String
)
