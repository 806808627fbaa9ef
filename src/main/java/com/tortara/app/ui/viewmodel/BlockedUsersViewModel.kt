package com.tortara.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tortara.app.domain.model.BlockedUser
import com.tortara.app.domain.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** The users blocked on the server (api/blocks/list), with unblock. */
@HiltViewModel
class BlockedUsersViewModel @Inject constructor(
    private val userRepository: UserRepository
) : ViewModel() {

    private val _blocked = MutableStateFlow<List<BlockedUser>>(emptyList())
    val blocked: StateFlow<List<BlockedUser>> = _blocked.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    init {
        load()
    }

    private fun load() {
        viewModelScope.launch {
            _loading.value = true
            // A failed fetch keeps the list shown so far.
            userRepository.listBlockedUsers().onSuccess { _blocked.value = it }
            _loading.value = false
        }
    }

    /** The row leaves the list only once the server has accepted the unblock. */
    fun unblock(userId: String) {
        viewModelScope.launch {
            userRepository.unblockUser(userId).onSuccess {
                _blocked.value = _blocked.value.filterNot { it.id == userId }
            }
        }
    }
}
