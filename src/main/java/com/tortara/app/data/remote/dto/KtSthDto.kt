/*
 * Gson-mapped tree size, root hash, timestamp, signature and public key; all are strings except
 * the size and timestamp.
 */
package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName as b_2

data class KtSthDto(
    @b_2("tree_size") val treeSize: Int,
    @b_2("root_hash") val rootHash: String,
    @b_2("timestamp") val timestamp: Long,
    @b_2("signature") val signature: String,
    @b_2("public_key") val publicKey: String
)
