package com.tortara.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tortara.app.data.repository.GroupRepositoryImpl
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Join requests waiting for this admin's answer, and the "you were added to a group" notice. */
@HiltViewModel
class GroupJoinRequestViewModel @Inject constructor(
    private val groupRepository: GroupRepositoryImpl
) : ViewModel() {

    /**
     * Both flows are the repository's own, so every screen holding this view model sees the same
     * state.
     */
    val pending: StateFlow<List<GroupRepositoryImpl.PendingJoin>> = groupRepository.pendingJoins

    val groupAdded: StateFlow<GroupRepositoryImpl.GroupAddedEvent?> = groupRepository.groupAdded

    /** Accepting invites the joiner into the group (MLS Welcome); declining only drops the request. */
    fun respond(gid: String, joinerUserId: String, accept: Boolean) {
        viewModelScope.launch {
            // Any failure is dropped without telling the caller.
            runCatching { groupRepository.respondJoinRequest(gid, joinerUserId, accept) }
        }
    }

    /**
     * Clears the notice in the repository itself, not only for this screen.
     */
    fun clearGroupAdded() = groupRepository.clearGroupAdded()
}
