package com.tortara.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.data.OutgoingRequestsStore
import com.tortara.app.data.remote.api.UserApi
import com.tortara.app.data.remote.dto.ContactRequestBody
import com.tortara.app.domain.model.User
import com.tortara.app.domain.repository.CallRepository
import com.tortara.app.domain.repository.ChatRepository
import com.tortara.app.domain.repository.ContactRepository
import com.tortara.app.domain.repository.MessageRepository
import com.tortara.app.domain.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val contactRepository: ContactRepository,
    private val userRepository: UserRepository,
    private val chatRepository: ChatRepository,
    private val messageRepository: MessageRepository,
    private val callRepository: CallRepository,
    private val userApi: UserApi,
    private val outgoingRequests: OutgoingRequestsStore,
    private val secureKeyStorage: SecureKeyStorage,
) : ViewModel() {

    private val _blockedIds = MutableStateFlow(secureKeyStorage.getBlockedLocal())
    val blockedIds: StateFlow<Set<String>> = _blockedIds.asStateFlow()

    val pendingRequests = outgoingRequests.pending

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _searchResults = MutableStateFlow<List<User>>(emptyList())
    val searchResults: StateFlow<List<User>> = _searchResults.asStateFlow()

    private val _isSearching = MutableStateFlow(false)
    val isSearching: StateFlow<Boolean> = _isSearching.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    val users: StateFlow<List<User>> = combine(
        contactRepository.getContacts(),
        _blockedIds
    ) { contacts, blocked ->
        contacts.map { c ->
            (c.user?.copy(nickname = c.displayName, isFavorite = c.isFavorite)
                ?: User(
                    id = c.userId,
                    nickname = c.displayName,
                    isFavorite = c.isFavorite
                )).let { u -> u.copy(isBlocked = u.id in blocked) }
        }
    }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    init {
        viewModelScope.launch {
            // Reload the list whenever a remote wipe arrives.
            messageRepository.remoteWipes.collect { loadContacts() }
        }
        loadContacts()
    }

    /**
     * Pull-to-refresh: refreshes the chats and the contacts' online statuses in the
     * background and holds the spinner for MIN_REFRESH_MS so it visibly rotates.
     */
    fun loadContacts() {
        if (_isLoading.value) return
        viewModelScope.launch {
            _isLoading.value = true
            viewModelScope.launch { refreshContacts() }
            kotlinx.coroutines.delay(MIN_REFRESH_MS) // guarantee visible spin
            _isLoading.value = false
        }
    }

    private suspend fun refreshContacts() {
        try {
            // Network calls are time-boxed so a hanging call can't block the refresh.
            kotlinx.coroutines.withTimeout(15_000) { chatRepository.fetchChats() }
            val contacts = contactRepository.getContacts().first()
            val ids = contacts.mapNotNull { it.user?.id }
            if (ids.isNotEmpty()) {
                kotlinx.coroutines.withTimeout(10_000) {
                    userRepository.getOnlineStatuses(ids)
                }
            }
        } catch (e: Throwable) {
            _error.value = e.message
        }
    }

    fun refreshUsers() = loadContacts()

    fun searchUsers(nickname: String) {
        if (nickname.isBlank()) {
            _searchResults.value = emptyList()
            return
        }
        viewModelScope.launch {
            _isSearching.value = true
            try {
                userRepository.searchUsers(nickname.trim())
                    .onSuccess { _searchResults.value = it }
                    .onFailure {
                        _error.value = it.message
                        _searchResults.value = emptyList()
                    }
            } finally {
                _isSearching.value = false
            }
        }
    }

    fun clearSearch() {
        _searchResults.value = emptyList()
    }

    fun addToContacts(user: User, displayName: String) {
        viewModelScope.launch {
            contactRepository.addContactFromUser(user, displayName)
                .onSuccess { _searchResults.value = emptyList() }
                .onFailure { _error.value = it.message }
        }
    }

    fun sendContactRequest(userId: String, onSent: (Boolean) -> Unit = {}) {
        viewModelScope.launch {
            val ok = runCatching { userApi.requestContact(ContactRequestBody(userId)).isSuccessful }
                .getOrDefault(false)
            if (ok) outgoingRequests.markPending(userId)
            onSent(ok)
        }
    }

    fun removeContact(userId: String) {
        viewModelScope.launch {
            contactRepository.removeContact(userId)
                .onFailure { _error.value = it.message }
        }
    }

    fun toggleFavorite(userId: String) {
        viewModelScope.launch {
            contactRepository.toggleFavorite(userId)
                .onFailure { _error.value = it.message }
        }
    }

    suspend fun isContact(userId: String): Boolean = contactRepository.isContact(userId)

    fun reportContact(userId: String, reason: String) {
        viewModelScope.launch {
            runCatching { userRepository.reportUser(userId, reason, null) }
        }
    }

    /**
     * Blocks a user locally after sending them a block notice.
     */
    fun blockContact(userId: String, blockedNotice: String) {
        viewModelScope.launch {
            // 1) Notify them; a failure here doesn't stop the block.
            runCatching { messageRepository.sendBlockNotice(userId, blockedNotice) }
            // 2) Block locally and refresh the list.
            secureKeyStorage.addBlockedLocal(userId)
            _blockedIds.value = secureKeyStorage.getBlockedLocal()
            loadContacts()
        }
    }

    fun unblockContact(userId: String) {
        viewModelScope.launch {
            secureKeyStorage.removeBlockedLocal(userId)
            _blockedIds.value = secureKeyStorage.getBlockedLocal()
            loadContacts()
        }
    }

    /** Wipes the conversation and call history with this contact and removes the contact. */
    fun wipeContact(userId: String, forEveryone: Boolean) {
        viewModelScope.launch {
            runCatching { messageRepository.wipeConversation(userId, "", forEveryone) }
            runCatching { callRepository.deleteCallsForUser(userId) }
            // Drop them from the contact list.
            runCatching { contactRepository.removeContact(userId) }
            loadContacts()
        }
    }

    fun clearError() {
        _error.value = null
    }

    private companion object {
        const val MIN_REFRESH_MS = 700L
    }
}
