/*
 * Copies each emitted chat, null included, straight into the view model's chat state.
 */
package com.tortara.app.ui.viewmodel

import com.tortara.app.domain.model.Chat
import kotlinx.coroutines.flow.FlowCollector

internal class GroupChatCollector(private val viewModel: ChatViewModel) : FlowCollector<Chat?> {
    override suspend fun emit(value: Chat?) {
        viewModel._chat.value = value
    }
}
