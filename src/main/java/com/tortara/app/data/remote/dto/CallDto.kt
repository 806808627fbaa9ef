/*
 * Gson model of one call record; timestamps stay raw strings, and ended_at and duration may be
 * null.
 */
package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class CallDto(
    @field:SerializedName("call_id") val callId: String,
    @field:SerializedName("participants") val participants: List<String>,
    @field:SerializedName("is_video") val isVideo: Boolean,
    @field:SerializedName("is_outgoing") private val outgoing: Boolean? = null,
    @field:SerializedName("status") val status: String,
    @field:SerializedName("started_at") val startedAt: String,
    @field:SerializedName("ended_at") val endedAt: String? = null,
    @field:SerializedName("duration") val duration: Long? = null,
) {
    // Gson fills the fields without running the constructor, so the default is applied here.
    val isOutgoing: Boolean get() = outgoing ?: true
}
