package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/** The device's push token. */
data class FcmTokenBody(
    @SerializedName("token") val token: String
)
