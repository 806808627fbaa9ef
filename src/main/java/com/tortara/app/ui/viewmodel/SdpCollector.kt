/*
 * Sends each locally created SDP offer or answer to the other side through the view model's
 * callRepository for its callId, and reacts when the send fails. What happens depends on the view
 * model's renegotiating flag. While renegotiating, a failed send is ignored. Otherwise it stops
 * all sounds, plays the busy tone and puts the call into an Error state. An initial offer also
 * replaces the view model's offerResendJob with a new coroutine running resendOffer. Other
 * description types are ignored.
 */
package com.tortara.app.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.tortara.app.R
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import org.webrtc.SessionDescription

internal class SdpCollector(
    private val viewModel: CallViewModel
) : FlowCollector<SessionDescription> {

    override suspend fun emit(description: SessionDescription) {
        when (description.type) {
            SessionDescription.Type.OFFER -> {
                // A failed send during renegotiation leaves the call state untouched, so the call
                // that is already running is not turned into an error.
                if (viewModel.renegotiating) {
                    val result = viewModel.callRepository.sendOffer(
                        viewModel.callId, description.description
                    )
                    result.onFailure { e: Throwable ->
                    }
                } else {
                    val result = viewModel.callRepository.sendOffer(
                        viewModel.callId, description.description
                    )
                    result.onFailure { e:  Throwable ->
                        viewModel.callSoundManager.stopAll()
                        viewModel.callSoundManager.playBusyTone()
                        viewModel._callState.value = CallViewModel.CallState.Error(
                            viewModel.context.getString(
                                R.string.call_error_failed, e.message ?: ""
                            )
                        )
                    }
                    // The old job is cancelled before a new one is assigned, so only the latest
                    // offer keeps a resend coroutine. This runs whether or not the send above
                    // failed.
                    viewModel.offerResendJob?.cancel()
                    viewModel.offerResendJob = viewModel.viewModelScope.launch {
                        viewModel.resendOffer(description)
                    }
                }
            }
            // Answers follow the same failure handling as offers but never start a resend job.
            SessionDescription.Type.ANSWER -> {
                if (viewModel.renegotiating) {
                    val result = viewModel.callRepository.sendAnswer(
                        viewModel.callId, description.description
                    )
                    result.onFailure { e: Throwable ->
                    }
                } else {
                    val result = viewModel.callRepository.sendAnswer(
                        viewModel.callId, description.description
                    )
                    result.onFailure { e:  Throwable ->
                        viewModel.callSoundManager.stopAll()
                        viewModel.callSoundManager.playBusyTone()
                        viewModel._callState.value = CallViewModel.CallState.Error(
                            viewModel.context.getString(
                                R.string.call_error_failed, e.message ?: ""
                            )
                        )
                    }
                }
            }
            else -> {}
        }
    }
}
