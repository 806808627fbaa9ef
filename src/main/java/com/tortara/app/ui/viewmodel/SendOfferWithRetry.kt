/*
 * Runs for at most 15 seconds, in six rounds. Each round waits 2.5 seconds before checking state,
 * so the first resend comes 2.5 seconds after the call starts.
 */
package com.tortara.app.ui.viewmodel

import com.tortara.app.ui.viewmodel.CallViewModel.CallState
import kotlinx.coroutines.delay
import org.webrtc.SessionDescription

// Re-sends the offer while the call is still ringing or connecting.
internal suspend fun sendOfferWithRetry(model: CallViewModel, sdp: SessionDescription) {
    repeat(6) {
        delay(2_500)
        val state = model._callState.value
        if (state != CallState.Ringing &&
            state != CallState.Connecting
        ) {
            return
        }
        // A failed send is caught, so one error does not stop the remaining rounds.
        runCatching { model.callRepository.sendOffer(model.callId, sdp.description) }
    }
}
