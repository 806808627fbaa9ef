/*
 * Turns each WebRTC error message into the call's Error state, after stopping all sounds and
 * playing the busy tone.
 */
package com.tortara.app.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class WebRtcErrorCollector(
    private val viewModel: CallViewModel
) : FlowCollector<String> {

    override suspend fun emit(message: String) {
        viewModel.callSoundManager.stopAll()
        viewModel.callSoundManager.playBusyTone()
        viewModel._callState.value = CallViewModel.CallState.Error(message)
    }
}
