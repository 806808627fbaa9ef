/*
 * Wraps a rendezvous fetch reply; absent JSON fields keep the empty-list and false defaults.
 */
package com.tortara.app.data.remote.api

import com.google.gson.annotations.SerializedName as b_2

data class RendezvousFetchResponse(
    @field:b_2("items") val items: List<RendezvousItem> = emptyList(),
    @field:b_2("success") val success: Boolean = false
)
