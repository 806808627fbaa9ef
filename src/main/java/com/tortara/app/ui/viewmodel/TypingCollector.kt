package com.tortara.app.ui.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Reflects whether the chat partner is currently typing; the indicator is
 * cleared again after five seconds unless a newer event arrives.
 */
internal class TypingCollector(
    private val viewModel: ChatViewModel
) : FlowCollector<Pair<String, Boolean>> {

    override suspend fun emit(pair: Pair<String, Boolean>) = with(viewModel) {
        val (from, isTyping) = pair
        if (from == userId) {
            // Every event cancels the pending clear, so an older timer never hides a newer
            // indicator.
            typingClearJob?.cancel()
            _isTyping.value = isTyping
            if (isTyping) {
                // Each true event restarts the countdown; the indicator clears 5000 ms after the
                // last one.
                typingClearJob = viewModelScope.launch {
                    delay(5000)
                    _isTyping.value = false
                }
            }
        }
    }
}
