package com.tortara.app.data.remote.dto

import R2.b_2

/**
 * Identifies one message by id.
 */
data class MarkReadRequestDto(
    @b_2("messageId") val messageId: String
)
