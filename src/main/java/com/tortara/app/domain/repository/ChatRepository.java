package com.tortara.app.domain.repository;

/**
 * Suspending methods take a trailing Continuation and return Object, so a caller may get a
 * suspension marker instead of the value; the suffixed names return kotlin.Result, where failures
 * come back as values rather than exceptions.
 */
public interface ChatRepository {
    
    /**
     * Get all chats as Flow
     */
    public abstract kotlinx.coroutines.flow.Flow<java.util.List<com.tortara.app.domain.model.Chat>> getChats();
    
    /**
     * Get messages for a specific chat
     */
    public abstract java.lang.Object getChatMessages(java.lang.String chatId,
    kotlin.coroutines.Continuation<? super kotlinx.coroutines.flow.Flow<? extends java.util.List<com.tortara.app.domain.model.Message>>> $completion);
    
    /**
     * Get total unread count
     */
    public abstract kotlinx.coroutines.flow.Flow<java.lang.Integer> getTotalUnreadCount();
    
    /**
     * Fetch chats from remote
     */
    public abstract java.lang.Object fetchChats_IoAF18A(
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    /**
     * Fetch messages for a chat
     */
    public abstract java.lang.Object fetchChatMessages_gIAlu_s(java.lang.String chatId,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    /**
     * Get or create chat with user
     */
    public abstract java.lang.Object getOrCreateChat_gIAlu_s(java.lang.String otherUserId,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    /**
     * Create group chat
     */
    public abstract java.lang.Object createGroup_0E7RQCE(java.lang.String name,
    java.util.List<java.lang.String> memberIds,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    /**
     * Add member to group
     */
    public abstract java.lang.Object addGroupMember_0E7RQCE(java.lang.String chatId,
    java.lang.String userId,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    /**
     * Remove member from group
     */
    public abstract java.lang.Object removeGroupMember_0E7RQCE(java.lang.String chatId,
    java.lang.String userId,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    /**
     * Toggle pin chat
     */
    public abstract java.lang.Object togglePinChat_gIAlu_s(java.lang.String chatId,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    /**
     * Delete chat
     */
    public abstract java.lang.Object deleteChat_gIAlu_s(java.lang.String chatId,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
    
    /**
     * Clear unread count for a chat
     */
    public abstract java.lang.Object clearUnreadCount(java.lang.String chatId,
    kotlin.coroutines.Continuation<? super kotlin.Unit> $completion);
    
    /**
     * Get chat by ID
     */
    public abstract java.lang.Object getChatById_gIAlu_s(java.lang.String chatId,
    kotlin.coroutines.Continuation<? super kotlin.Result> $completion);
}
