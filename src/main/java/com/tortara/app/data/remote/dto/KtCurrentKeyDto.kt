package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName as b_2

/**
 * A missing "success" defaults to false and a missing "proof" to an empty list.
 */
data class KtCurrentKeyDto(
    @b_2("entry") val entry: KtEntryDto,
    @b_2("proof") private val proofNodes: List<KtProofNodeDto>? = null,
    @b_2("sth") val sth: KtSthDto,
    @b_2("success") val success: Boolean = false
) {
    // Gson fills the fields without running the constructor, so the default is applied here.
    val proof: List<KtProofNodeDto> get() = proofNodes.orEmpty()
}
