/*
 * Response map from id string to online flag, read from "statuses".
 */
package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class OnlineStatusesDto(
    @SerializedName("statuses")
    val statuses: Map<String, Boolean>
)
