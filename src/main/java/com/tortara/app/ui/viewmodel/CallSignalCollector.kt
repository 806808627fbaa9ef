/*
 * Routes incoming call signals: those for the current call go to the view model's handler. Signals
 * for other calls only touch the single waiting-call slot, which an offer fills during a connected
 * call and which that call's hangup clears.
 */
package com.tortara.app.ui.viewmodel

import com.tortara.app.domain.model.CallSignal
import com.tortara.app.ui.viewmodel.CallViewModel.CallState
import kotlinx.coroutines.flow.FlowCollector

internal class CallSignalCollector(private val model: CallViewModel) : FlowCollector<CallSignal> {
    override suspend fun emit(signal: CallSignal) {
        // The current-call check runs first, so a signal sharing the current call id never becomes
        // a waiting call.
        if (signal.callId == model.callId) {
            model.handleCallSignal(signal)
        } else if (signal.type == CallSignal.Type.OFFER && model._callState.value == CallState.Connected && model._waitingCall.value == null) {
            // An offer for another call arrives while this one is active: keep it as the waiting call.
            model._waitingCall.value = CallViewModel.WaitingCall(
                callId = signal.callId,
                senderId = signal.fromUserId ?: "",
                isVideo = signal.isVideo
            )
        } else if (signal.type == CallSignal.Type.HANGUP && signal.callId == model._waitingCall.value?.callId) {
            model._waitingCall.value = null
        }
    }
}
