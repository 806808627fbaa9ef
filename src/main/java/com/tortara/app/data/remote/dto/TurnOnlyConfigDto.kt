package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName as b_2

/** TURN-only relay configuration (no STUN), shaped like IceServersResponseDto. */
data class TurnOnlyConfigDto(
    @b_2("success") val success: Boolean = false,
    @b_2("data") val data: IceServersDataDto? = null
)
