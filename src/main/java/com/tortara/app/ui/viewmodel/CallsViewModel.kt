package com.tortara.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tortara.app.domain.model.Call
import com.tortara.app.domain.repository.CallRepository
import com.tortara.app.domain.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The Calls tab: the call history, newest first as the repository keeps it. */
@HiltViewModel
class CallsViewModel @Inject constructor(
    private val callRepository: CallRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    /**
     * WhileSubscribed(5_000) keeps the upstream alive five seconds after the last collector
     * leaves, so a configuration change does not restart it. Until the first emission the list is
     * empty.
     */
    val calls: StateFlow<List<Call>> = callRepository.callHistoryFlow
        .map { withOtherUsers(userRepository, it) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    init {
        // Opening the tab counts as seeing the missed voice calls.
        callRepository.markMissedCallsRead(false)
        // Failures are dropped, so the tab keeps showing whatever history the repository already
        // holds.
        viewModelScope.launch { runCatching { callRepository.getCallHistory() } }
    }

    fun deleteCall(callId: String) {
        // A failed delete is ignored, and the row stays until the history flow changes.
        viewModelScope.launch { runCatching { callRepository.deleteCall(callId) } }
    }
}

/** The history's calls, each with its other party filled in from the local user cache where missing. */
internal suspend fun withOtherUsers(userRepository: UserRepository, history: Any?): List<Call> =
    (history as? List<*>).orEmpty().filterIsInstance<Call>().map { call ->
        if (call.otherUser != null) call
        else call.copy(otherUser = call.participantIds.firstOrNull()?.let { userRepository.getCachedUserById(it) })
    }
