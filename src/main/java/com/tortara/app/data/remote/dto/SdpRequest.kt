/*
 * Pairs an SDP payload with its type string for sending as JSON.
 */
package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class SdpRequest(
    @SerializedName("sdp") val sdp: String,
    @SerializedName("type") val type: String
)
