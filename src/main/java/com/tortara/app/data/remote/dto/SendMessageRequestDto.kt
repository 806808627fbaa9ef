package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/** A sealed message for one recipient, in the shape MessageDto comes back in. */
data class SendMessageRequestDto(
    @SerializedName("receiverId") val receiverId: String,
    @SerializedName("type") val type: String = "text",
    @SerializedName("sealedPackage") val sealedPackage: String? = null,
    @SerializedName("senderBackup") val senderBackup: String? = null,
    @SerializedName("fileId") val fileId: String? = null
)
