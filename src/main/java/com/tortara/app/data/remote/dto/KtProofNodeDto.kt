/*
 * One proof node from JSON: a hash and an is_right flag.
 */
package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName as b_2

data class KtProofNodeDto(
    @b_2("hash") val hash: String,
    @b_2("is_right") val isRight: Boolean
)
