/*
 * Response wrapper whose messages list may be null when the key is absent.
 */
package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class MessagesResponseDto(
    @SerializedName("messages")
    val messages: List<MessageDto>? = null
)
