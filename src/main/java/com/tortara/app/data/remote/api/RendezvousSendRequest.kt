/*
 * Gson request body posting a sealed payload to one rendezvous; kind defaults to "message" and
 * dest_domain to null.
 */
package com.tortara.app.data.remote.api

import com.google.gson.annotations.SerializedName

data class RendezvousSendRequest(
    @field:SerializedName("rendezvous_id") val rendezvousId: String,
    @field:SerializedName("sealed_payload") val sealedPayload: String,
    @field:SerializedName("kind") val kind: String = "message",
    @field:SerializedName("dest_domain") val destDomain: String? = null,
)
