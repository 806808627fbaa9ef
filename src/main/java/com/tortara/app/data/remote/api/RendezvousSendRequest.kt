package com.tortara.app.data.remote.api

import com.google.gson.annotations.SerializedName as Json

/**
 * Wire body for a rendezvous send; kind defaults to "message" and destDomain is omitted-null
 * unless set.
 */
data class RendezvousSendRequest(
    @field:Json("rendezvous_id") val rendezvousId: String,
    @field:Json("sealed_payload") val sealedPayload: String,
    @field:Json("kind") val kind: String = "message",
    @field:Json("dest_domain") val destDomain: String? = null,
)
