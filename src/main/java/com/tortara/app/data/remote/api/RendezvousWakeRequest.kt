/*
 * Gson request body sending the rids list together with a single fcm_token string.
 */
package com.tortara.app.data.remote.api

import com.google.gson.annotations.SerializedName

data class RendezvousWakeRequest(
    @field:SerializedName("rids") val rids: List<String>,
    @field:SerializedName("fcm_token") val fcmToken: String,
)
