package com.tortara.app.data.remote.api

import com.google.gson.annotations.SerializedName as Json

/**
 * Both fields default, so a missing seq reads as 0 and missing success as false.
 */
data class RendezvousSendResponse(
    @field:Json("seq") val seq: Long = 0,
    @field:Json("success") val success: Boolean = false,
)
