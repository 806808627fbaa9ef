/*
 * Gson wrapper for the reply whose calls array holds CallDto entries.
 */
package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class CallHistoryResponse(@field:SerializedName("calls") val calls: List<CallDto>)
