/*
 * Maps WebRTC connection-state changes onto the call's state, sounds and timers. CONNECTED cancels
 * the connection and reconnect timeouts and starts the duration timer. DISCONNECTED during an
 * active call starts an ICE restart with a 30-second deadline. FAILED ends the call with an error,
 * and CLOSED marks it ended. The reconnect job is shared view-model state: the connected path
 * clears it and each new disconnect replaces it.
 */
package com.tortara.app.ui.viewmodel

import androidx.lifecycle.viewModelScope
import call.signaling.ConnectionState
import com.tortara.app.R
import com.tortara.app.ui.viewmodel.CallViewModel.CallState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import org.webrtc.MediaConstraints

internal class WebRtcStateCollector(private val model: CallViewModel) : FlowCollector<ConnectionState> {
    override suspend fun emit(connectionState: ConnectionState) {
        when (connectionState) {
            ConnectionState.CONNECTED -> {
                model.callSoundManager.stopAll()
                model.callSoundManager.playConnectedTone()
                model._callState.value = CallState.Connected
                model.cancelConnectionTimeout()
                model.reconnectTimeoutJob?.cancel()
                model.reconnectTimeoutJob = null
                model.startDurationTimer()
            }
            ConnectionState.DISCONNECTED -> {
                val state = model._callState.value
                // Only an established or already-reconnecting call restarts ICE; a drop before the
                // call connects changes nothing here.
                if (state == CallState.Connected || state == CallState.Reconnecting) {
                    model._callState.value = CallState.Reconnecting
                    // Restart ICE with a fresh offer.
                    model.webRtcManager.resetForIceRestart()
                    // The mandatory IceRestart constraint makes the new offer request fresh ICE
                    // credentials.
                    val constraints = MediaConstraints().apply {
                        mandatory.add(MediaConstraints.KeyValuePair("IceRestart", "true"))
                    }
                    model.webRtcManager.createOffer(constraints)
                    // A repeated disconnect cancels the earlier job, so the 30 seconds count from
                    // the latest drop.
                    model.reconnectTimeoutJob?.cancel()
                    // Give up if the connection is still not back after the timeout.
                    model.reconnectTimeoutJob = model.viewModelScope.launch {
                        delay(30_000L)
                        // If the state has moved on from Reconnecting, for example to Connected,
                        // the job ends without touching the call.
                        if (model._callState.value == CallState.Reconnecting) {
                            model.callSoundManager.stopAll()
                            model._callState.value =
                                CallState.Error(model.context.getString(R.string.call_connection_timed_out))
                            model.endCall()
                        }
                    }
                }
            }
            ConnectionState.FAILED -> {
                model.callSoundManager.stopAll()
                model.callSoundManager.playBusyTone()
                model._callState.value =
                    CallState.Error(model.context.getString(R.string.call_connection_timed_out))
                model.endCall()
            }
            ConnectionState.CLOSED -> {
                model.callSoundManager.stopAll()
                if (model._callState.value != CallState.Ended) {
                    model._callState.value = CallState.Ended
                }
            }
            else -> {
            }
        }
    }
}
