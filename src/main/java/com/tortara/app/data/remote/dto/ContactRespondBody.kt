package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Accepts or declines the pending contact request with this id. */
data class ContactRespondBody(
    @SerializedName("requestId") val requestId: String,
    @SerializedName("accept") val accept: Boolean
)
