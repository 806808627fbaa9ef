/*
 * Gson-mapped ICE server response with a success flag, optional server data, and message or error
 * text.
 */
package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName as b_2

data class IceServersResponseDto(
    @b_2("success") val success: Boolean,
    @b_2("data") val data: IceServersDataDto?,
    @b_2("message") val message: String? = null,
    @b_2("error") val error: String? = null
) {
    /**
     * Copies STUN entries and then TURN entries into a new list; null data or a null list adds
     * nothing.
     */
    fun getAllIceServers(): List<IceServerDto> {
        val servers = mutableListOf<IceServerDto>()
        // Add STUN servers
        data?.stunServers?.let { servers.addAll(it) }
        // Add TURN servers
        data?.turnServers?.let { servers.addAll(it) }
        return servers
    }
}
