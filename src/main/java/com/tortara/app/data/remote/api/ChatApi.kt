package com.tortara.app.data.remote.api

import com.tortara.app.data.remote.dto.ChatDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** Server-side chat list and legacy (server-held) group chats. */
interface ChatApi {
    /**
     * Paths have no leading slash, so they resolve under the base URL's path. An HTTP error comes
     * back in Response instead of being thrown, so callers must check isSuccessful.
     */
    @GET("api/chats")
    suspend fun getChats(): Response<List<ChatDto>>

    @GET("api/chats/{chatId}")
    suspend fun getChatById(@Path("chatId") chatId: String): Response<ChatDto>

    /** Body: name, memberIds, type. */
    @POST("api/chats")
    suspend fun createGroup(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<ChatDto>

    /** Body: userId. */
    @POST("api/chats/{chatId}/members")
    suspend fun addMember(@Path("chatId") chatId: String, @Body body: Map<String, String>): Response<Unit>

    /** Body: userId. */
    @POST("api/chats/{chatId}/members/remove")
    suspend fun removeMember(@Path("chatId") chatId: String, @Body body: Map<String, String>): Response<Unit>

    @DELETE("api/chats/{chatId}")
    suspend fun deleteChat(@Path("chatId") chatId: String): Response<Unit>

    /** Drops the private conversation with this user, whatever its id. */
    @DELETE("api/chats/with/{userId}")
    suspend fun deleteChatWithUser(@Path("userId") userId: String): Response<Unit>
}
