package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName as b_2

/** One STUN or TURN server entry; TURN entries carry credentials. */
data class IceServerDto(
    @b_2("urls") val urls: List<String> = emptyList(),
    @b_2("username") val username: String? = null,
    @b_2("credential") val credential: String? = null
)

/** The server lists, STUN and TURN apart. */
data class IceServersDataDto(
    @b_2("stunServers") val stunServers: List<IceServerDto>? = null,
    @b_2("turnServers") val turnServers: List<IceServerDto>? = null
)
