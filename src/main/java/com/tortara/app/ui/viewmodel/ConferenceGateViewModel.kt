/*
 * Passes the group repository's conference state straight to the UI and runs start and join in
 * viewModelScope coroutines, which are cancelled when the ViewModel is cleared.
 */
package com.tortara.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tortara.app.data.repository.GroupRepositoryImpl
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Exposes the active-call / incoming-conference signals of [GroupRepositoryImpl]
 * together with the start/accept/decline actions.
 */
@HiltViewModel
class ConferenceGateViewModel @Inject constructor(
    private val groupRepository: GroupRepositoryImpl,
) : ViewModel() {
    /**
     * These hold the repository's own flow references, not snapshots, so collectors see its
     * updates directly.
     */
    val active: StateFlow<GroupRepositoryImpl.ActiveConference?> = groupRepository.activeConference
    val incoming: StateFlow<GroupRepositoryImpl.IncomingConference?> = groupRepository.incomingConference

    fun accept(c: GroupRepositoryImpl.IncomingConference) {
        // Only gid, callId and isVideo from the offer are passed on, and the launch returns at
        // once without reporting the join result.
        viewModelScope.launch { groupRepository.joinConference(c.gid, c.callId, c.isVideo) }
    }

    /**
     * Called directly without a coroutine, unlike accept and start.
     */
    fun decline() = groupRepository.declineConference()

    /** Start a new conference in the given group. */
    fun start(gid: String, isVideo: Boolean) {
        viewModelScope.launch { groupRepository.startConference(gid, isVideo) }
    }
}
