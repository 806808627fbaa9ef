/*
 * Logout response mapped by Gson, carrying only a message field.
 */
package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName as b_2

data class LogoutResponseDto(
    @b_2("message") val message: String
)
