/*
 * Gson request body carrying one user id; its key is camelCase "userId".
 */
package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class BlockUserBody(
    @field:SerializedName("userId") val userId: String
)
