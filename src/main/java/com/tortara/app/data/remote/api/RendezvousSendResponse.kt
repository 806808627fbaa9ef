/*
 * Gson reply to a send; absent fields keep seq 0 and success false.
 */
package com.tortara.app.data.remote.api

import com.google.gson.annotations.SerializedName

data class RendezvousSendResponse(
    @field:SerializedName("seq") val seq: Long = 0,
    @field:SerializedName("success") val success: Boolean = false,
)
