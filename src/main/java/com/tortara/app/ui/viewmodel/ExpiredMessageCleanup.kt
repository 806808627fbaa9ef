package com.tortara.app.ui.viewmodel

import com.tortara.app.domain.model.DecryptedMessage

/**
 * Deletes messages whose disappearing-message timer has expired.
 */
internal class ExpiredMessageCleanup(
    private val expired: List<DecryptedMessage>,
    private val viewModel: ChatViewModel
) {

    suspend fun cleanup() {
        // Deletes run one after another, in list order.
        for (msg in expired) {
            // A failed delete does not stop the remaining ones
            runCatching { viewModel.messageRepository.deleteMessage(msg.id) }
        }
    }
}
