package com.tortara.app.data.remote.api

/** Stores an opaque (already encrypted) blob under a client-chosen id; data is Base64. */
data class BlobPutRequest(
    val id: String,
    val data: String
)

/**
 * A reply without the field reads as failure.
 */
data class BlobPutResponse(
    val success: Boolean = false
)

/** The blob's Base64 data; null when the server has none under that id. */
data class BlobGetResponse(
    val data: String?
)
