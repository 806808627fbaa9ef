package com.tortara.app.data.remote.api

import com.google.gson.annotations.SerializedName as Json

/**
 * Lists rendezvous ids to wake, paired with one FCM token.
 */
data class RendezvousWakeRequest(
    @field:Json("rids") val rids: List<String>,
    @field:Json("fcm_token") val fcmToken: String,
)
