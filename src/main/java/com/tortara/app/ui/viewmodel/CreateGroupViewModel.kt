package com.tortara.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.data.repository.GroupRepositoryImpl
import com.tortara.app.domain.model.User
import com.tortara.app.domain.repository.ContactRepository
import com.tortara.app.domain.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** New MLS group: pick contacts, name the group, create it and invite the picked members. */
@HiltViewModel
class CreateGroupViewModel @Inject constructor(
    private val contactRepository: ContactRepository,
    private val userRepository: UserRepository,
    private val secureKeyStorage: SecureKeyStorage,
    private val groupRepository: GroupRepositoryImpl
) : ViewModel() {

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    private val _selectedUserIds = MutableStateFlow<Set<String>>(emptySet())
    val selectedUserIds: StateFlow<Set<String>> = _selectedUserIds.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /** Contacts that can be invited (not blocked, not self), filtered by the search query. */
    val users: StateFlow<List<User>> = combine(contactRepository.getContacts(), _searchQuery) { contacts, query ->
        val myId = secureKeyStorage.getUserId()
        // getUserId is read again on every emission. A contact is left out if either its own
        // blocked flag or the local block list marks it. The contact's display name replaces the
        // user's nickname, and a contact without a user gets a bare User with only id and
        // nickname. The query is trimmed and a blank one keeps every contact.
        contacts
            .filter { !it.isBlocked && it.userId != myId && !secureKeyStorage.isBlockedLocal(it.userId) }
            .map { c -> c.user?.copy(nickname = c.displayName) ?: User(id = c.userId, nickname = c.displayName) }
            .filter { u ->
                query.isBlank() || u.displayName.contains(query.trim(), ignoreCase = true) ||
                    u.username.contains(query.trim(), ignoreCase = true)
            }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    fun toggleUserSelection(userId: String) {
        val current = _selectedUserIds.value
        // A set, so a second toggle of the same id deselects it and a duplicate can never be held.
        _selectedUserIds.value = if (userId in current) current - userId else current + userId
    }

    /** Creates the group, invites every selected member and hands the new group id to [onCreated]. */
    fun createGroup(name: String, onCreated: (String) -> Unit) {
        // viewModelScope starts on Main.immediate, so when called from the main thread isLoading
        // is already true before a second tap can reach this check.
        if (_isLoading.value) return
        viewModelScope.launch {
            _isLoading.value = true
            try {
                // A failed creation leaves the screen as it is.
                val gid = runCatching { groupRepository.createGroup(name.trim()) }.getOrNull() ?: return@launch
                // A member whose invite fails is left out; the group still opens.
                for (userId in _selectedUserIds.value) {
                    runCatching { groupRepository.inviteMember(gid, userId) }
                }
                // The selection is cleared only once the group exists, so a failed creation keeps
                // the picks for a retry.
                _selectedUserIds.value = emptySet()
                onCreated(gid)
            } finally {
                // This also runs on the early return after a failed creation, so the flag never
                // stays stuck at true.
                _isLoading.value = false
            }
        }
    }
}
