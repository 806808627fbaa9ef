package com.tortara.app.ui.viewmodel

import com.tortara.app.domain.model.MessageStatus
import kotlinx.coroutines.flow.FlowCollector

/**
 * Marks the message with the received id as READ in the UI.
 */
internal class ReadReceiptCollector(
    private val viewModel: ChatViewModel
) : FlowCollector<String> {

    override suspend fun emit(msgId: String) = with(viewModel) {
        // Ids not present leave the list unchanged; every entry with a matching id is marked READ.
        _messages.value = _messages.value.map {
            if (it.id == msgId) it.copy(status = MessageStatus.READ) else it
        }
    }
}
