/*
 * JSON body for reporting a user; contextExcerpt may be omitted and then defaults to null.
 */
package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class ReportUserBody(
    @SerializedName("reportedUserId") val reportedUserId: String,
    @SerializedName("reason") val reason: String,
    @SerializedName("contextExcerpt") val contextExcerpt: String? = null
)
