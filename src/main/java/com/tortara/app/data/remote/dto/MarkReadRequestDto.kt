/*
 * Request body naming one message id, serialized by Gson as messageId.
 */
package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName as b_2

data class MarkReadRequestDto(
    @b_2("messageId") val messageId: String
)
