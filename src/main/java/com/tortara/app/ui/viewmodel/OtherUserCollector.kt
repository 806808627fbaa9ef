package com.tortara.app.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Refreshes the chat partner from the cached user when an update for it arrives.
 */
internal class OtherUserCollector(
    private val viewModel: ChatViewModel
) : FlowCollector<String> {

    override suspend fun emit(targetId: String) = with(viewModel) {
        // Only updates for userId refresh the partner; blank ids are ignored before any cache
        // lookup.
        if (targetId.isBlank() || targetId != userId) return@with
        val fresh = userRepository.getCachedUserById(targetId)
        // A cache miss keeps the previous partner value instead of clearing it.
        if (fresh != null) _otherUser.value = fresh
    }
}
