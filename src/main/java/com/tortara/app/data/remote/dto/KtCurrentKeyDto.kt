package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName as b_2

/**
 * A missing "success" defaults to false and a missing "proof" to an empty list.
 */
data class KtCurrentKeyDto(
    @b_2("entry") val entry: KtEntryDto,
    @b_2("proof") val proof: List<KtProofNodeDto> = emptyList(),
    @b_2("sth") val sth: KtSthDto,
    @b_2("success") val success: Boolean = false
)
