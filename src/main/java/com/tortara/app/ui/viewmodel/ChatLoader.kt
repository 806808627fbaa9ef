package com.tortara.app.ui.viewmodel

/**
 * Loads this chat's cached message history and marks the first message sent by userId read.
 */
internal class ChatLoader(
    private val chatId: String,
    private val viewModel: ChatViewModel,
    private val t0: Long,
    private val userId: String
) {

    suspend fun load() {
        // A temporary or empty chat id has nothing cached yet; stop the spinner.
        if (chatId.startsWith("new_") || chatId.isEmpty()) {
            // The spinner stops here because nothing can arrive from the cache.
            viewModel._isLoading.value = false
            return
        }
        val cached = viewModel.messageRepository.getLocalMessages(chatId)
        if (cached.isNotEmpty()) {
            viewModel._messages.value = viewModel.sortedForDisplay(cached)
            // Expired messages are removed right after the cached list is shown.
            viewModel.cleanupExpired()
            val newest = cached.maxByOrNull { it.timestamp }
            newest?.timestamp.toString()
            // Only the first matching message in cache order is marked read, not every one.
            val firstOther = cached.firstOrNull { it.senderId == userId }
            if (firstOther != null) {
                viewModel.messageRepository.markRead(chatId = chatId, messageId = firstOther.id, peerId = userId)
            }
        } else {
            // On a cache miss the spinner keeps running until the server responds.
            android.util.Log.w("DIAG", ">>> loadChat CACHE EMPTY for chatId='$chatId' — spinner until server")
        }
        // Loading stays true only when the cache held no messages.
        viewModel._isLoading.value = cached.isEmpty()
    }
}
