package com.tortara.app.domain.repository

import com.tortara.app.domain.model.Chat
import com.tortara.app.domain.model.Message
import kotlinx.coroutines.flow.Flow

/**
 * Suspending methods take a trailing Continuation and return Object, so a caller may get a
 * suspension marker instead of the value; the suffixed names return kotlin.Result, where failures
 * come back as values rather than exceptions.
 */
interface ChatRepository {
    
    /**
     * Get all chats as Flow
     */
    fun getChats(): Flow<List<Chat>>
    
    /**
     * Get messages for a specific chat
     */
    suspend fun getChatMessages(chatId: String): Flow<List<Message>>
    
    /**
     * Get total unread count
     */
    fun getTotalUnreadCount(): Flow<Int>
    
    /**
     * Fetch chats from remote
     */
    suspend fun fetchChats(): Result<List<Chat>>
    
    /**
     * Fetch messages for a chat
     */
    suspend fun fetchChatMessages(chatId: String): Result<Unit>
    
    /**
     * Get or create chat with user
     */
    suspend fun getOrCreateChat(otherUserId: String): Result<Chat>
    
    /**
     * Create group chat
     */
    suspend fun createGroup(name: String, memberIds: List<String>): Result<Chat>
    
    /**
     * Add member to group
     */
    suspend fun addGroupMember(chatId: String, userId: String): Result<Unit>
    
    /**
     * Remove member from group
     */
    suspend fun removeGroupMember(chatId: String, userId: String): Result<Unit>
    
    /**
     * Toggle pin chat
     */
    suspend fun togglePinChat(chatId: String): Result<Unit>
    
    /**
     * Delete chat
     */
    suspend fun deleteChat(chatId: String): Result<Unit>
    
    /**
     * Clear unread count for a chat
     */
    suspend fun clearUnreadCount(chatId: String)
    
    /**
     * Get chat by ID
     */
    suspend fun getChatById(chatId: String): Result<Chat>
}
