package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName as Json

/**
 * The "calls" key has no default, so it must be present.
 */
data class CallHistoryResponse(@field:Json("calls") val calls: List<CallDto>)
