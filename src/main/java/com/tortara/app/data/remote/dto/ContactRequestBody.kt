package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Asks the user with this id to become a contact. */
data class ContactRequestBody(
    @SerializedName("userId") val userId: String
)
