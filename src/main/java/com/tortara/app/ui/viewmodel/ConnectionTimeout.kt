package com.tortara.app.ui.viewmodel

import com.tortara.app.R
import kotlinx.coroutines.delay

/** Connection timeout — if the call is neither connected nor ended after [timeoutMs], shows an error and ends the call. */
internal suspend fun CallViewModel.connectionTimeout(timeoutMs: Long) {
    delay(timeoutMs)
    val value = _callState.value
    // Only Connected and Ended count as settled; Error or any ringing state past the timeout still
    // triggers it.
    if (value != CallViewModel.CallState.Connected &&
        value != CallViewModel.CallState.Ended) {
        callSoundManager.stopAll()
        callSoundManager.playBusyTone()
        _callState.value = CallViewModel.CallState.Error(
            context.getString(R.string.call_timeout)
        )
        // The remote side is told the call ended before local resources are released.
        callRepository.endCall(callId)
        cleanup()
    }
}
