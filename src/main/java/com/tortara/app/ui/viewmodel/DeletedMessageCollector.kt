package com.tortara.app.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Removes a message from the in-memory list when a delete event is received.
 */
internal class DeletedMessageCollector(
    private val viewModel: ChatViewModel
) : FlowCollector<String> {

    override suspend fun emit(msgId: String) = with(viewModel) {
        // An unknown id leaves the list as is, and duplicates sharing the id are all removed.
        _messages.value = _messages.value.filter { it.id != msgId }
    }
}
