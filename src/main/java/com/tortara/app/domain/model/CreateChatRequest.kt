/*
 * Holds the inputs for creating a chat; every field except type defaults to null.
 */
package com.tortara.app.domain.model

data class CreateChatRequest(
    val userId: String? = null,
    val name: String? = null,
    val memberIds: List<String>? = null,
    val type: ChatType = ChatType.PRIVATE
)
