package com.tortara.app.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Stores a changed disappearing-message timer and applies it when it is for this chat.
 */
internal class DisappearingTimerCollector(
    private val viewModel: ChatViewModel
) : FlowCollector<Pair<String, Long>> {

    override suspend fun emit(pair: Pair<String, Long>) = with(viewModel) {
        val (eventChatId, seconds) = pair
        // The timer is saved under any chat id, so other chats keep their setting for later loads.
        timerPrefs.edit().putLong(eventChatId, seconds).apply()
        if (eventChatId == chatId) {
            _disappearingSeconds.value = seconds
            // Already expired messages go before the ticker restarts with the new duration.
            cleanupExpired()
            restartDisappearingTicker()
        }
    }
}
