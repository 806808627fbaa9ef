package com.tortara.app.ui.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Runs the disappearing-message ticker: removes expired messages every [intervalMs] while [scope] is active. */
suspend fun ChatViewModel.restartDisappearingTicker(scope: CoroutineScope, intervalMs: Long) {
    // Waits before each cleanup, so the first expiry sweep runs one interval after start, not
    // immediately.
    while (scope.isActive) {
        delay(intervalMs)
        cleanupExpired()
    }
}
