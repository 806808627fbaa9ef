package com.tortara.app.data.local.dao;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import com.tortara.app.data.local.entity.MessageEntity;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * Declares local storage operations on messages, keyed by message id and looked up also by
 * temporary id, file id or chat id. Each method taking a Continuation is a Kotlin suspend function
 * whose Object return carries the result or a suspension marker; getMessagesByChatId and
 * getPendingMessageCount return Flows for a chat. Field updates for status, content, pin state and
 * server confirmation each have their own call.
 */
public interface MessageDao {
    /**
     * Takes the local message id and the id assigned by the server, linking the two for one
     * message.
     */
    Object confirmMessage(String messageId, String serverId, Continuation<? super Unit> continuation);

    /**
     * Matches on chat, sender and content and also takes a reference time and a window width in
     * milliseconds, returning a count rather than rows.
     */
    Object countSimilar(String chatId, String senderId, String content, long timestamp, long windowMillis, Continuation<? super Integer> continuation);

    Object deleteAllMessages(Continuation<? super Unit> continuation);

    Object deleteMessage(String messageId, Continuation<? super Unit> continuation);

    Object deleteMessagesByChatId(String chatId, Continuation<? super Unit> continuation);

    Object findIdsByChatSenderContent(String chatId, String senderId, String content, Continuation<? super List<String>> continuation);

    Object getMessageByFileId(String fileId, Continuation<? super MessageEntity> continuation);

    Object getMessageById(String messageId, Continuation<? super MessageEntity> continuation);

    Object getMessageByTempId(String tempId, Continuation<? super MessageEntity> continuation);

    Flow<List<MessageEntity>> getMessagesByChatId(String chatId);

    /**
     * One-shot list capped at limit rows, unlike the streaming getMessagesByChatId.
     */
    Object getMessagesByChatIdWithLimit(String chatId, int limit, Continuation<? super List<MessageEntity>> continuation);

    Flow<Integer> getPendingMessageCount(String chatId);

    Object insertMessage(MessageEntity messageEntity, Continuation<? super Unit> continuation);

    Object insertMessages(List<MessageEntity> list, Continuation<? super Unit> continuation);

    Object updateMessage(MessageEntity messageEntity, Continuation<? super Unit> continuation);

    Object updateMessageContent(String messageId, String content, boolean isEdited, Continuation<? super Unit> continuation);

    Object updateMessagePinned(String messageId, boolean pinned, Continuation<? super Unit> continuation);

    Object updateMessageStatus(String messageId, String status, Continuation<? super Unit> continuation);
}
