/*
 * Builds the Video tab's state as StateFlows over the call and user repositories. Call history is
 * passed through withOtherUsers and narrowed to video calls; the frequent contacts are derived
 * from that list, and the user search combines the user list with the query. Each derived flow
 * starts empty and keeps its upstream collected for 5 seconds after the last subscriber leaves.
 * Construction marks missed video calls read and starts one refresh.
 */
package com.tortara.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tortara.app.domain.model.Call
import com.tortara.app.domain.model.User
import com.tortara.app.domain.repository.CallRepository
import com.tortara.app.domain.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The Video tab: recent video calls, the people called most, and a user search to start a call. */
@HiltViewModel
class VideoChatsViewModel @Inject constructor(
    private val callRepository: CallRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    /**
     * Each history emission goes through withOtherUsers before the isVideo filter, so the contact
     * list below sees the other party of every kept call.
     */
    val videoCalls: StateFlow<List<Call>> = callRepository.callHistoryFlow
        .map { history -> withOtherUsers(userRepository, history).filter { it.isVideo } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** The other parties of the video calls, most calls first. */
    val frequentContacts: StateFlow<List<User>> = videoCalls
        .map { calls ->
            calls.mapNotNull { it.otherUser }
                .groupBy { it.id }
                .values
                .sortedByDescending { it.size }
                .map { it.first() }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Holds the raw text as typed; trimming happens only in filteredUsers.
     */
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /**
     * Recomputes whenever either the user list or the query emits; for example the query " ann "
     * becomes "ann" and matches display name "Anna" or username "joann", ignoring case.
     */
    val filteredUsers: StateFlow<List<User>> = combine(userRepository.getUsers(), _searchQuery) { users, query ->
        val q = query.trim()
        // An empty or whitespace-only query returns the full list unchanged.
        if (q.isEmpty()) users
        else users.filter { it.displayName.contains(q, ignoreCase = true) || it.username.contains(q, ignoreCase = true) }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Guards refreshData against overlapping runs.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    init {
        // Opening the tab counts as seeing the missed video calls.
        callRepository.markMissedCallsRead(true)
        // Runs after the mark-read call, so the first load happens with missed calls already
        // marked read.
        refreshData()
    }

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    /** Reloads the call history and the user list. */
    fun refreshData() {
        // A second call while a refresh is running is dropped, not queued.
        if (_isLoading.value) return
        viewModelScope.launch {
            _isLoading.value = true
            try {
                // Each fetch is wrapped on its own so a failed history load still lets the user
                // fetch run; failures and results are both discarded here.
                runCatching { callRepository.getCallHistory() }
                runCatching { userRepository.fetchUsers() }
            } finally {
                // The finally block clears the flag even if the coroutine is cancelled, so later
                // refreshes are not blocked.
                _isLoading.value = false
            }
        }
    }
}
