/*
 * Describes one fetched rendezvous entry: a sequence number, a sealed payload string and its kind.
 */
package com.tortara.app.data.remote.api

import com.google.gson.annotations.SerializedName as b_2

data class RendezvousItem(
    @field:b_2("seq") val seq: Long,
    @field:b_2("sealed_payload") val sealedPayload: String,
    @field:b_2("kind") val kind: String = "message"
)
