package com.tortara.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tortara.app.domain.repository.CallRepository
import com.tortara.app.domain.repository.ChatRepository
import com.tortara.app.domain.repository.MessageRepository
import com.tortara.app.service.FcmTokenRegistrar
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/** The main screen: opens a 1:1 chat from a contact tap; registers the push token and connects the socket once signed in. */
@HiltViewModel
class MainViewModel @Inject constructor(
    private val chatRepository: ChatRepository,
    private val messageRepository: MessageRepository,
    private val callRepository: CallRepository,
    private val fcmTokenRegistrar: FcmTokenRegistrar
) : ViewModel() {

    init {
        // The app registers the token and connects at start only when already signed in; this covers a fresh login.
        fcmTokenRegistrar.registerCurrent()
        // Runs each time this view model is created, not only once per process.
        messageRepository.connectWebSocket()
    }

    /** Hands the chat id with [userId] to [onChat]; without one the local id "new_<userId>" is used (as NewChatViewModel does). */
    fun getOrCreateChat(userId: String, onChat: (String) -> Unit) {
        viewModelScope.launch {
            // onChat is called on success and on failure alike, so a tap always opens a chat; for
            // userId "42" a failure gives "new_42".
            chatRepository.getOrCreateChat(userId)
                .onSuccess { onChat(it.id) }
                .onFailure { onChat("new_$userId") }
        }
    }
}
