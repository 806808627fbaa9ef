/*
 * Keeps a local database cache of chats in step with the remote chat API and serves domain Chat
 * objects to the rest of the app. Reads come from chatDao flows and are mapped to domain objects.
 * Each one-to-one chat gets a peer display name from enrichChatWithDisplayName, which falls back
 * to peerIdOf when the server left otherUser empty. fetchChats merges server rows with cached ones
 * and upserts peers into the user and contact tables, skipping anyone tombstoned in
 * DeletedContactsStore. deleteChat writes that tombstone before any other step, so a later sync
 * cannot bring the peer back. Most operations return failures as Result.failure instead of
 * throwing.
 */
package com.tortara.app.data.repository

import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.data.DeletedContactsStore
import com.tortara.app.data.local.dao.ChatDao
import com.tortara.app.data.local.dao.ContactDao
import com.tortara.app.data.local.dao.UserDao
import com.tortara.app.data.local.entity.ChatEntity
import com.tortara.app.data.local.entity.ContactEntity
import com.tortara.app.data.local.entity.UserEntity
import com.tortara.app.data.remote.api.ChatApi
import com.tortara.app.domain.model.Chat
import com.tortara.app.domain.model.ChatType
import com.tortara.app.domain.model.User
import com.tortara.app.domain.repository.ChatRepository
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The class holds no mutable fields, so every caller sharing the one singleton instance sees the
 * same DAO-backed state.
 */
@Singleton
class ChatRepositoryImpl @Inject constructor(
    private val chatApi: ChatApi,
    private val chatDao: ChatDao,
    private val contactDao: ContactDao,
    private val userDao: UserDao,
    private val secureKeyStorage: SecureKeyStorage,
    private val deletedContacts: DeletedContactsStore,
) : ChatRepository {

    override fun getChats(): Flow<List<Chat>> {
        // Every emission of the DAO flow is fully remapped and re-enriched, so the storage lookups
        // in enrichChatWithDisplayName repeat on each table change.
        return chatDao.getAllChats().map { entities ->
            entities.map { it.toDomain() }
                .map { enrichChatWithDisplayName(it) }
        }
    }

    override suspend fun fetchChats(): Result<List<Chat>> = try {
        val response = chatApi.getChats()
        val body = response.body()
        // A successful response with a null body is treated as a failure.
        if (response.isSuccessful && body != null) {
            val chats = body.map { it.toDomain() }.map { enrichChatWithDisplayName(it) }
            // Each server chat is merged with its cached row before the batch insert. For example,
            // a server lastMessage of "" with a cached "hi" keeps "hi". unreadCount, isPinned and
            // isMuted come only from the cache when a row exists.
            chatDao.insertChats(chats.map {
                val entity = ChatEntity.fromDomain(it)
                // Preserve locally-known participants, last message and local flags
                // when the server returns blank values
                val existing = chatDao.getChatById(entity.id)
                if (existing != null) {
                    entity.copy(
                        participant1 = entity.participant1?.takeIf { p -> p.isNotBlank() } ?: existing.participant1,
                        participant2 = entity.participant2?.takeIf { p -> p.isNotBlank() } ?: existing.participant2,
                        lastMessage = entity.lastMessage?.takeIf { m -> m.isNotBlank() } ?: existing.lastMessage,
                        unreadCount = existing.unreadCount,
                        isPinned = existing.isPinned,
                        isMuted = existing.isMuted
                    )
                } else {
                    // With no cached row, the server values are stored as they are.
                    entity
                }
            })
            // Upsert other participants into the local user and contact tables.
            // Failures here are ignored.
            chats.forEach { chat ->
                val other = chat.otherUser
                // Group chats have no single peer. A peer the user deleted (the tombstone set by
                // deleteChat or removeContact) is skipped, so the sync does not bring it back.
                // A placeholder peer built locally without any public key is not stored.
                val hasKeys = other != null &&
                    !(other.publicKey.isNullOrBlank() && other.x25519PublicKey.isNullOrBlank())
                // hasKeys already implies other != null. A peer whose publicKey is "" and whose
                // x25519PublicKey is null fails hasKeys, so placeholder users built by
                // enrichChatWithDisplayName are never persisted.
                if (chat.type != ChatType.GROUP && other != null && hasKeys && other.id.isNotBlank() && !deletedContacts.isDeleted(other.id)) {
                    // Each peer is wrapped on its own, so one failing insert does not fail the
                    // sync or stop the remaining peers.
                    runCatching {
                        userDao.insertUser(UserEntity.fromDomain(other))
                        // An existing contact row is left untouched, so its display name is not
                        // overwritten by the server's nickname or username.
                        if (!contactDao.isContact(other.id)) {
                            contactDao.insertContact(
                                ContactEntity(
                                    userId = other.id,
                                    displayName = other.nickname ?: other.username
                                )
                            )
                        }
                    }
                }
            }
            // The returned list is the enriched server data, not the merged entities, so fields
            // restored from the cache do not appear in the result.
            Result.success(chats)
        } else {
            // The server error text becomes the failure message when it is present.
            throw Exception(response.errorBody()?.string() ?: "Failed to fetch chats")
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun getChatById(chatId: String): Result<Chat> = try {
        // The cache is checked first. Ids containing ":" are the composite ids built by
        // getOrCreateChat, so a miss on one fails without a network call. The returned chat is not
        // enriched.
        val chat = chatDao.getChatById(chatId)?.toDomain()
            ?: if (chatId.contains(":")) {
                // Implicit 1-to-1 chat ids are never fetched from the server
                throw Exception("Chat not found")
            } else {
                val response = chatApi.getChatById(chatId)
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    body.toDomain().also {
                        chatDao.insertChat(ChatEntity.fromDomain(it))
                    }
                } else {
                    throw Exception("Chat not found")
                }
            }
        Result.success(chat)
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun getOrCreateChat(otherUserId: String): Result<Chat> = try {
        val currentUserId = secureKeyStorage.getUserId()
            ?: throw Exception("Not authenticated")
        // Sorting gives both users the same id. For example, "bob" and "alice" become "alice:bob".
        val chatId = listOf(currentUserId, otherUserId).sorted().joinToString(":")

        // The existing row is found by participants rather than by chatId. A new PRIVATE row is
        // inserted only when none matches.
        val existing = chatDao.getChatByParticipants(currentUserId, otherUserId)
        val result = existing ?: run {
            val now = Instant.now()
            ChatEntity(
                id = chatId,
                type = "PRIVATE",
                participant1 = currentUserId,
                participant2 = otherUserId,
                lastMessageAt = now,
                createdAt = now
            ).also { chatDao.insertChat(it) }
        }

        Result.success(enrichChatWithDisplayName(result.toDomain()))
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun togglePinChat(chatId: String): Result<Unit> = try {
        // A missing row reads as unpinned, so the toggle asks the DAO to set true.
        val currentPinned = chatDao.isChatPinned(chatId) ?: false
        chatDao.setChatPinned(chatId, !currentPinned)
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun clearUnreadCount(chatId: String) {
        chatDao.clearUnreadCount(chatId)
    }

    override fun getTotalUnreadCount(): Flow<Int> {
        // A null total, such as a sum over no rows, becomes 0.
        return chatDao.getTotalUnreadCount().map { it ?: 0 }
    }

    override suspend fun deleteChat(chatId: String): Result<Unit> = try {
        // With no stored user id, "" is compared against the participants, so participant1 is
        // picked whenever it is non-blank.
        val currentUserId = secureKeyStorage.getUserId() ?: ""

        // Resolve the peer's user-id. Use the cached row first so we know who to
        // promote out of `contacts` regardless of whether the server call succeeds.
        val cached = runCatching { chatDao.getChatById(chatId) }.getOrNull()
        // The peer comes from otherUserId, then from the participant that is not the current user,
        // then from participant2. A blank result becomes null. For example, participant1 "me" and
        // participant2 "bob" give "bob".
        val peerId = (cached?.otherUserId
            ?: cached?.let { c ->
                when {
                    !c.participant1.isNullOrBlank() && c.participant1 != currentUserId -> c.participant1
                    else -> c.participant2
                }
            })?.takeIf { it.isNotBlank() }

        // 1. Tombstone the peer before any server or database call.
        peerId?.let { deletedContacts.markDeleted(it) }

        // 2. Server-side: best-effort.
        if (!chatId.isBlank() && !chatId.startsWith("new_") && !chatId.contains(":")) {
            // Only ids that look server-issued are sent: non-blank, no "new_" prefix and no ":".
            // Errors are ignored.
            runCatching { chatApi.deleteChat(chatId) }
        }
        if (peerId != null) {
            // The server is also asked to delete by peer id, whatever the chat id was.
            runCatching { chatApi.deleteChatWithUser(peerId) }
        }

        // 3. Local: chat row + promote-out-of-contacts.
        runCatching { chatDao.deleteChat(chatId) }
        if (peerId != null) {
            // This removes rows keyed by participants, which can have a different id from chatId.
            // Each local step is wrapped on its own, so one failure does not skip the others.
            runCatching { chatDao.deleteChatByParticipants(currentUserId, peerId) }
            // Drop the contact row.
            runCatching { contactDao.deleteContact(peerId) }
        }
        // Every step after the id lookup is wrapped, so only getUserId or markDeleted can reach
        // the catch.
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun createGroup(name: String, memberIds: List<String>): Result<Chat> = try {
        // The group is created on the server first and cached only on success.
        val response = chatApi.createGroup(
            mapOf(
                "name" to name,
                "memberIds" to memberIds,
                "type" to "GROUP"
            )
        )
        val body = response.body()
        if (response.isSuccessful && body != null) {
            val chat = body.toDomain()
            chatDao.insertChat(ChatEntity.fromDomain(chat))
            Result.success(chat)
        } else {
            // Reading the error body can itself throw. It falls back to null, so the message still
            // carries the status code, as in "Failed to create group: 400 null".
            val errorBody = try {
                response.errorBody()?.string()
            } catch (e: Exception) { null }
            throw Exception("Failed to create group: ${response.code()} $errorBody")
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun addGroupMember(chatId: String, userId: String): Result<Unit> = try {
        val response = chatApi.addMember(chatId, mapOf("userId" to userId))
        if (response.isSuccessful) {
            // The cache is updated only when the chat row exists. Otherwise the call still
            // succeeds without a local change.
            chatDao.getChatById(chatId)?.let { entity ->
                val updated = entity.memberIds.toMutableList()
                // The check keeps memberIds free of duplicates when the same user is added twice.
                if (!updated.contains(userId)) updated.add(userId)
                chatDao.insertChat(entity.copy(memberIds = updated))
            }
        } else {
            throw Exception("Failed to add member")
        }
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun removeGroupMember(chatId: String, userId: String): Result<Unit> = try {
        val response = chatApi.removeMember(chatId, mapOf("userId" to userId))
        if (response.isSuccessful) {
            chatDao.getChatById(chatId)?.let { entity ->
                val updated = entity.memberIds.filter { it != userId }
                chatDao.insertChat(entity.copy(memberIds = updated))
            }
        } else {
            throw Exception("Failed to remove member")
        }
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * NotImplementedError is an Error, not an Exception, so it reaches the caller as a throw
     * rather than a Result.
     */
    override suspend fun getChatMessages(chatId: String): Flow<List<com.tortara.app.domain.model.Message>> {
        // Messages are handled by MessageRepository
        throw NotImplementedError("Use MessageRepository for messages")
    }

    /**
     * This always throws instead of returning a Result.
     */
    override suspend fun fetchChatMessages(chatId: String): Result<Unit> {
        // Messages are handled by MessageRepository
        throw NotImplementedError("Use MessageRepository for messages")
    }

    /**
     * Enrich chat with other user's display name from the local user cache,
     * contacts or stored profile data.
     */
    private suspend fun enrichChatWithDisplayName(chat: Chat): Chat {
        // Skip if it's a group chat
        if (chat.type == ChatType.GROUP) return chat

        // A null id means peerIdOf rejects no participant for being the current user.
        val currentUserId = secureKeyStorage.getUserId()

        var enriched = chat
        // If otherUser is missing entirely, try to load from local Room cache
        if (chat.otherUser == null) {
            // A chat with no resolvable peer is returned unchanged.
            val otherUserId = peerIdOf(chat, currentUserId) ?: return chat

            // A failed lookup is treated the same as a missing cached user.
            val cachedUser = runCatching { userDao.getUserById(otherUserId)?.toDomain() }.getOrNull()
            enriched = if (cachedUser != null) {
                chat.copy(otherUser = cachedUser)
            } else {
                val contactName = runCatching { contactDao.getContactById(otherUserId)?.displayName }.getOrNull()
                // The name falls back from the contact name to the stored display name, then to
                // "@" plus the first 8 characters of the id. For example, "abcdef123456" gives
                // "@abcdef12". The placeholder user has empty keys.
                val betterName = contactName?.takeIf { it.isNotBlank() }
                    ?: secureKeyStorage.getUserDisplayName(otherUserId)
                    ?: "@${otherUserId.take(8)}"
                chat.copy(
                    otherUser = User(
                        id = otherUserId,
                        username = betterName,
                        publicKey = "",
                        x25519PublicKey = ""
                    )
                )
            }
        }

        // A nickname that is blank or starts with "anon_" is not kept as a real name, so the
        // stored display name is tried instead.
        val otherUser = enriched.otherUser ?: return enriched
        // If nickname is already a real name, return as-is
        if (!otherUser.nickname.isNullOrBlank() && !otherUser.nickname.startsWith("anon_")) {
            return enriched
        }

        // Fall back to the display name kept in secure storage
        val storedNickname = secureKeyStorage.getUserDisplayName(otherUser.id)
        // A stored name that is empty or null leaves the chat as it is.
        if (!storedNickname.isNullOrEmpty()) {
            return enriched.copy(
                otherUser = otherUser.copy(nickname = storedNickname)
            )
        }

        return enriched
    }

    /** Extracts a peer ID from a chat, even if the backend omitted otherUser. */
    private fun peerIdOf(chat: Chat, currentUserId: String?): String? {
        // The peer comes from otherUser, then participant1, then participant2, skipping any value
        // that is blank or equals the current user.
        chat.otherUser?.id?.takeIf { it.isNotBlank() }?.let { return it }
        chat.participant1?.takeIf { it.isNotBlank() && it != currentUserId }?.let { return it }
        chat.participant2?.takeIf { it.isNotBlank() && it != currentUserId }?.let { return it }
        if (chat.id.contains(":")) {
            // Last resort: for a composite id such as "alice:bob" with current user "alice", this
            // returns "bob".
            chat.id.split(":").firstOrNull { it != currentUserId && it.isNotBlank() }?.let { return it }
        }
        return null
    }
}
