/*
 * Backs a screen for starting conversations: it exposes the user list, search results, a loading
 * flag and an address error as state flows, and offers actions that open a one-to-one chat, join a
 * group or send contact requests. Actions run in viewModelScope and report their outcome through
 * callbacks, while errors and progress go through the flows. openChatByQuantAddress resolves an
 * address and then hands off to createChat, which reuses an existing chat before asking the
 * repository to create one. Successful contact requests are recorded in the outgoing-requests
 * store, whose pending set is re-exposed here.
 */
package com.tortara.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tortara.app.data.OutgoingRequestsStore
import com.tortara.app.data.remote.api.UserApi
import com.tortara.app.data.remote.dto.ContactRequestBody
import com.tortara.app.data.repository.GroupRepositoryImpl
import com.tortara.app.domain.model.User
import com.tortara.app.domain.repository.ChatRepository
import com.tortara.app.domain.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class NewChatViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val chatRepository: ChatRepository,
    private val userApi: UserApi,
    private val outgoingRequests: OutgoingRequestsStore,
    private val groupRepository: GroupRepositoryImpl
) : ViewModel() {

    val pendingRequests = outgoingRequests.pending

    /**
     * Collection of the repository flow continues for five seconds after the last subscriber
     * leaves, and the list is empty until the repository first emits.
     */
    val users: StateFlow<List<User>> = userRepository.getUsers()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _addByAddressError = MutableStateFlow<String?>(null)
    val addByAddressError: StateFlow<String?> = _addByAddressError.asStateFlow()

    private val _searchResults = MutableStateFlow<List<User>>(emptyList())
    val searchResults: StateFlow<List<User>> = _searchResults.asStateFlow()

    private fun loadUsers() {
        // isLoading is true only while fetchUsers suspends; the users flow is not touched here.
        viewModelScope.launch {
            _isLoading.value = true
            userRepository.fetchUsers()
            _isLoading.value = false
        }
    }

    fun clearAddByAddressError() {
        _addByAddressError.value = null
    }

    /**
     * Starts a refresh as soon as the view model is created, before any screen collects users.
     */
    init {
        loadUsers()
    }

    /**
     * Open or create a 1-on-1 chat with [userId].
     * [onChatCreated] receives chatId for navigation.
     */
    fun createChat(userId: String, onChatCreated: (String) -> Unit) {
        viewModelScope.launch {
            // Reuse an existing chat with this user instead of creating a duplicate
            val existing = chatRepository.getChats().first().firstOrNull {
                // A chat matches if the user is either participant or the resolved other user.
                it.participant1 == userId || it.participant2 == userId || it.otherUser?.id == userId
            }
            if (existing != null) {
                onChatCreated(existing.id)
                return@launch
            }
            val result = chatRepository.getOrCreateChat(userId)
            result.onSuccess { chat -> onChatCreated(chat.id) }
            // Navigation still proceeds on failure: for userId "u42" the callback receives
            // "new_u42".
            result.onFailure {
                // Fallback: use userId as deterministic local id
                onChatCreated("new_$userId")
            }
        }
    }

    /** Preview a group invite handle without joining. Returns null if the preview fails. */
    fun groupInvitePreview(handle: String): com.tortara.app.data.repository.GroupRepositoryImpl.GroupInvitePreview? =
        runCatching { groupRepository.previewInviteHandle(handle) }.getOrNull()

    /** Quant address: resolve to user, create chat, then navigate. */
    fun openChatByQuantAddress(address: String, onChatCreated: (chatId: String, userId: String) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            _addByAddressError.value = null
            // The address is trimmed, so surrounding whitespace from input does not break the
            // lookup.
            val result = userRepository.getUserByQuantAddress(address.trim())
            // createChat launches its own coroutine, so isLoading is reset below before the chat
            // id is known; the callback receives both the chat id and the resolved user id.
            result.onSuccess { user ->
                createChat(user.id) { chatId -> onChatCreated(chatId, user.id) }
            }
            // Falls back to "Address not found" when the exception has no message.
            result.onFailure { _addByAddressError.value = it.message ?: "Address not found" }
            _isLoading.value = false
        }
    }

    /** Submit a join request to the group identified by [handle]. */
    fun requestJoinGroup(handle: String, onSent: (sent: Boolean) -> Unit) {
        viewModelScope.launch {
            // Any exception from the join request is reported as false.
            val joined = runCatching { groupRepository.requestJoinByHandle(handle.trim()) }.getOrDefault(false)
            onSent(joined)
        }
    }

    /** Search users by query. */
    fun search(query: String) {
        val q = query.trim()
        viewModelScope.launch {
            // The query was trimmed first, so a whitespace-only query clears results without a
            // request.
            if (q.isBlank()) {
                _searchResults.value = emptyList()
                return@launch
            }
            _isLoading.value = true
            // A failed search yields an empty list, which looks the same as no matches.
            _searchResults.value = userRepository.searchUsers(q).getOrElse { emptyList() }
            _isLoading.value = false
        }
    }

    /** Send a contact request to the user. */
    fun sendContactRequest(userId: String, onSent: (sent: Boolean) -> Unit) {
        viewModelScope.launch {
            // Counts as sent only when the HTTP response is successful; exceptions count as false,
            // and only success marks the user pending.
            val sent = runCatching { userApi.requestContact(ContactRequestBody(userId)).isSuccessful }.getOrDefault(false)
            if (sent) outgoingRequests.markPending(userId)
            onSent(sent)
        }
    }

    /** Send contact request by address; resolves user then invokes API. */
    fun sendContactRequestByAddress(address: String, onSent: (sent: Boolean) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            _addByAddressError.value = null
            val trimmed = address.trim()
            // Input beginning with "grpinv" is treated as a group invite handle, so " grpinvX " is
            // trimmed and sent as a join request.
            if (trimmed.startsWith("grpinv")) {
                // Handle invite token → join group instead of contact request
                val joined = runCatching { groupRepository.requestJoinByHandle(trimmed) }.getOrDefault(false)
                _isLoading.value = false
                onSent(joined)
            } else {
                // This resolves the trimmed address, the same one the "grpinv" prefix check above
                // uses.
                val user = userRepository.resolveAddress(trimmed)
                    .onFailure { _addByAddressError.value = it.message ?: "Address not found" }.getOrNull()
                // On resolution failure the error was already set by onFailure, so only loading
                // and the callback remain.
                if (user == null) { _isLoading.value = false; onSent(false); return@launch }
                val sent = runCatching { userApi.requestContact(ContactRequestBody(user.id)).isSuccessful }.getOrDefault(false)
                // A rejected or failed request sets a generic error instead of marking pending.
                if (sent) outgoingRequests.markPending(user.id) else _addByAddressError.value = "Contact request not sent"
                _isLoading.value = false
                onSent(sent)
            }
        }
    }
}
