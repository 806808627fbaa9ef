package com.tortara.app.data.remote.dto

import R2.b_2

/**
 * The message is non-null.
 */
data class LogoutResponseDto(
    @b_2("message") val message: String
)
