package com.tortara.app.domain.model

/** Profile fields to change; null leaves a field as it is. avatar is a data URL. */
data class UpdateProfileRequest(
    val firstName: String? = null,
    val lastName: String? = null,
    val bio: String? = null,
    val avatar: String? = null
)
