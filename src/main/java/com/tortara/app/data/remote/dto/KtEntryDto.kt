/*
 * Entry mapped by Gson from snake_case JSON: a user id, two public keys, an index and a tree size.
 */
package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName as b_2

data class KtEntryDto(
    @b_2("user_id") val userId: String,
    @b_2("public_key") val publicKey: String,
    @b_2("x25519_public_key") val x25519PublicKey: String,
    @b_2("index") val index: Int,
    @b_2("tree_size") val treeSize: Int
)
