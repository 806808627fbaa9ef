package com.tortara.app.data.remote.api

/** Where the uploaded avatar now lives. */
data class AvatarUploadResponseDto(
    val avatar: String?
)
