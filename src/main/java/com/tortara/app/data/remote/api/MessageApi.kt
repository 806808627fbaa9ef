/*
 * Declares the Retrofit endpoints for sending, fetching, editing, deleting and pinning messages
 * and marking them read; each suspend call returns the raw Response, so callers must check its
 * status themselves.
 */
package com.tortara.app.data.remote.api

import com.tortara.app.data.remote.dto.MessageDto
import com.tortara.app.data.remote.dto.MessagesResponseDto
import com.tortara.app.data.remote.dto.SendMessageRequestDto

import retrofit2.Response as O_2

import retrofit2.http.Body as a_2
import retrofit2.http.DELETE as b_2
import retrofit2.http.GET as f
import retrofit2.http.PATCH as n_2
import retrofit2.http.POST as o_2
import retrofit2.http.Path as s_2
import retrofit2.http.Query as t_2

interface MessageApi {
    @o_2("api/messages/send")
    suspend fun sendMessage(@a_2 body: SendMessageRequestDto): O_2<MessageDto>

    /**
     * Pages back through history: limit defaults to 50, and a null before is left out of the query
     * string.
     */
    @f("api/messages/history")
    suspend fun getMessageHistory(
        @t_2("user_id") userId: String,
        @t_2("limit") limit: Int = 50,
        @t_2("before") before: String? = null
    ): O_2<MessagesResponseDto>

    @n_2("api/messages/{messageId}/read")
    suspend fun markAsRead(@s_2("messageId") messageId: String): O_2<Unit>

    /**
     * The body map is serialized as the request's JSON object.
     */
    @n_2("api/messages/{messageId}")
    suspend fun editMessage(@s_2("messageId") messageId: String, @a_2 body: Map<String, String>): O_2<Unit>

    @b_2("api/messages/{messageId}")
    suspend fun deleteMessage(@s_2("messageId") messageId: String): O_2<Unit>

    @o_2("api/messages/send-group")
    suspend fun sendGroupMessage(@a_2 body: Map<String, @JvmSuppressWildcards Any>): O_2<MessageDto>

    @o_2("api/messages/{messageId}/pin")
    suspend fun pinMessage(@s_2("messageId") messageId: String, @a_2 body: Map<String, Boolean>): O_2<Unit>
}
