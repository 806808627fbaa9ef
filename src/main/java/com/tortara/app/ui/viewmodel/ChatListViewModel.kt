/*
 * Builds the chat list screen's state by holding repository chats and locally stored groups as
 * StateFlows and combining them with the search query into one sorted, filtered list. Group-type
 * rows from the database are dropped; each group entry instead takes last-message, unread and pin
 * fields from a database row with the same id, if one exists. Loading, pin, delete and join
 * actions run in viewModelScope and pass through to the repositories. The init block reads the
 * user id and starts the first fetch.
 */
package com.tortara.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.data.repository.GroupRepositoryImpl
import com.tortara.app.domain.model.Chat
import com.tortara.app.domain.model.ChatType
import com.tortara.app.domain.repository.ChatRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.Instant
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class ChatListViewModel @Inject constructor(
    private val chatRepository: ChatRepository,
    private val secureKeyStorage: SecureKeyStorage,
    private val groupRepository: GroupRepositoryImpl,
) : ViewModel() {

    /**
     * Starts empty, and a blank query turns filtering off in chats.
     */
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /**
     * WhileSubscribed(5000) keeps the upstream collection alive for five seconds after the last
     * collector leaves, so a brief unsubscribe does not restart it; until the first emission the
     * list is empty.
     */
    private val allChats = chatRepository.getChats()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    // Стрим локальных групп — отдельной строкой чата для каждой группы.
    private val groupChats = groupRepository.observeGroups()
        .map { groups ->
            groups.map { g ->
                Chat(
                    id = "grp:${g.gid}",
                    type = ChatType.GROUP,
                    name = g.name,
                    avatar = g.avatar,
                    lastMessageAt = Instant.ofEpochMilli(g.updatedAtMs),
                    createdAt = Instant.ofEpochMilli(g.createdAtMs),
                )
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    // Объединяем БД-чаты и локальные группы в один список: закреплённые сверху,
    // затем по lastMessageAt (или createdAt), и фильтруем по поисковому запросу.
    val chats: StateFlow<List<Chat>> = combine(allChats, groupChats, _searchQuery) { chats, groups, query ->
        // Строки с type=GROUP из БД отбрасываем — их целиком заменяют группы.
        val nonGroupChats = chats.filter { it.type != ChatType.GROUP }
        // В БД может лежать чат с тем же id, что у группы: берём из него последнее сообщение,
        // счётчик непрочитанных и закрепление.
        val groupsById = chats.associateBy { it.id }
        // Ids match because group rows are built as "grp:" plus gid, so a database chat with id
        // "grp:42" enriches group 42; if several database rows share an id, associateBy keeps the
        // last one.
        val groupsWithFreshData = groups.map { g ->
            val db = groupsById[g.id]
            if (db != null) {
                // lastMessage and lastMessageAt fall back to the group's own values when the
                // database has null, but the remaining fields are always taken from the database
                // row.
                g.copy(
                    lastMessage = db.lastMessage ?: g.lastMessage,
                    lastMessageAt = db.lastMessageAt ?: g.lastMessageAt,
                    lastMessageType = db.lastMessageType,
                    lastMessageSenderId = db.lastMessageSenderId,
                    lastMessageIsRead = db.lastMessageIsRead,
                    unreadCount = db.unreadCount,
                    isPinned = db.isPinned,
                )
            } else g
        }
        // Pinned chats come first because true sorts above false in descending order; within each
        // block the newest time wins, using createdAt when lastMessageAt is null. A pinned chat
        // from yesterday therefore stays above an unpinned one from a minute ago.
        val merged = (groupsWithFreshData + nonGroupChats).sortedWith(
            compareByDescending<Chat> { it.isPinned }
                .thenByDescending { it.lastMessageAt ?: it.createdAt }
        )
        if (query.isBlank()) {
            merged
        } else {
            // The query is trimmed and matched case-insensitively, so "  ann " finds a chat whose
            // other user's firstName is "Anna", or whose last message contains "ANN".
            val q = query.trim()
            merged.filter { chat ->
                chat.name?.contains(q, ignoreCase = true) == true ||
                chat.otherUser?.displayName?.contains(q, ignoreCase = true) == true ||
                chat.otherUser?.nickname?.contains(q, ignoreCase = true) == true ||
                chat.otherUser?.username?.contains(q, ignoreCase = true) == true ||
                chat.otherUser?.firstName?.contains(q, ignoreCase = true) == true ||
                chat.otherUser?.lastName?.contains(q, ignoreCase = true) == true ||
                chat.lastMessage?.contains(q, ignoreCase = true) == true
            }
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList()
    )

    /**
     * Set to true only for the duration of a fetchChats call started by loadChats.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _currentUserId = MutableStateFlow("")
    val currentUserId: StateFlow<String> = _currentUserId.asStateFlow()

    init {
        // A missing stored user id becomes an empty string, not null.
        _currentUserId.value = secureKeyStorage.getUserId() ?: ""
        loadChats()
    }
    
    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    /** Preview of a group invite handle, or null if it cannot be resolved. */
    fun groupInvitePreview(handle: String): GroupRepositoryImpl.GroupInvitePreview? =
        runCatching { groupRepository.previewInviteHandle(handle) }.getOrNull()

    /** Requests to join a group by invite handle; reports whether the request was sent. */
    fun requestJoinGroup(handle: String, onSent: (Boolean) -> Unit) {
        viewModelScope.launch {
            // Any exception from the join request becomes false, so onSent is still called.
            val ok = runCatching {
                groupRepository.requestJoinByHandle(handle.trim())
            }.getOrDefault(false)
            onSent(ok)
        }
    }

    fun loadChats() {
        viewModelScope.launch {
            _isLoading.value = true
            chatRepository.fetchChats()
            _isLoading.value = false
        }
    }

    /**
     * The visible list changes only when chatRepository.getChats() emits again, not directly from
     * this call.
     */
    fun deleteChat(chatId: String) {
        viewModelScope.launch {
            chatRepository.deleteChat(chatId)
        }
    }

    fun togglePin(chatId: String) {
        viewModelScope.launch {
            chatRepository.togglePinChat(chatId)
        }
    }

}
