package com.tortara.app.data.local.dao;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import com.tortara.app.data.local.entity.ChatEntity;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * Declares local storage operations on chats keyed by chat id: lookups by id or by a pair of
 * participant ids, unread counts, pin state, last-message fields, and single, bulk and full
 * deletes. Each method taking a Continuation is a Kotlin suspend function whose Object return
 * carries either the result or a suspension marker. Methods returning Flow give streams that
 * callers collect to observe chats.
 */
public interface ChatDao {
    Object clearUnreadCount(String chatId, Continuation<? super Unit> continuation);

    Object deleteAllChats(Continuation<? super Unit> continuation);

    Object deleteChat(String chatId, Continuation<? super Unit> continuation);

    Object deleteChatByParticipants(String user1Id, String user2Id, Continuation<? super Unit> continuation);

    Flow<List<ChatEntity>> getAllChats();

    Object getChatById(String chatId, Continuation<? super ChatEntity> continuation);

    Flow<ChatEntity> getChatByIdFlow(String chatId);

    Object getChatByParticipants(String user1Id, String user2Id, Continuation<? super ChatEntity> continuation);

    Flow<Integer> getTotalUnreadCount();

    Object incrementUnreadCount(String chatId, Continuation<? super Unit> continuation);

    Object insertChat(ChatEntity chatEntity, Continuation<? super Unit> continuation);

    Object insertChats(List<ChatEntity> list, Continuation<? super Unit> continuation);

    Object isChatPinned(String chatId, Continuation<? super Boolean> continuation);

    Object setChatPinned(String chatId, boolean pinned, Continuation<? super Unit> continuation);

    Object updateChat(ChatEntity chatEntity, Continuation<? super Unit> continuation);

    /**
     * Takes the last message's id, time, sender, text and direction as separate arguments, so
     * callers set these fields in one call without building a ChatEntity.
     */
    Object updateLastMessage(String chatId, String messageId, long timestamp, String senderId, String content, boolean isFromMe, Continuation<? super Unit> continuation);
}
