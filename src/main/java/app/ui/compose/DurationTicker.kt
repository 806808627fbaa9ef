/*
 * Resets the shared counter to zero, then adds one each second until its coroutine is cancelled.
 * When ticking is false, it returns right after the reset.
 */
package app.ui.compose

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

suspend fun DurationTicker(ticking: Boolean, seconds: MutableLongState) {
    seconds.longValue = 0L
    if (!ticking) return
    while (true) {
        delay(1000L)
        seconds.longValue += 1L
    }
}
