package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName as Json

/**
 * Times are strings; endedAt and duration stay null while a call is unfinished, and isOutgoing
 * defaults to true when absent.
 */
data class CallDto(
    @field:Json("call_id") val callId: String,
    @field:Json("participants") val participants: List<String>,
    @field:Json("is_video") val isVideo: Boolean,
    @field:Json("is_outgoing") val isOutgoing: Boolean = true,
    @field:Json("status") val status: String,
    @field:Json("started_at") val startedAt: String,
    @field:Json("ended_at") val endedAt: String? = null,
    @field:Json("duration") val duration: Long? = null,
)
