/*
 * Forwards each locally gathered ICE candidate, with its SDP, mid and m-line index, to the call
 * repository under the current call id, without retrying on failure.
 */
package com.tortara.app.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.webrtc.IceCandidate

internal class IceCandidateCollector(private val model: CallViewModel) : FlowCollector<IceCandidate> {
    override suspend fun emit(candidate: IceCandidate) {
        model.callRepository.sendIceCandidate(
            callId = model.callId,
            sdp = candidate.sdp,
            sdpMid = candidate.sdpMid,
            sdpMLineIndex = candidate.sdpMLineIndex
        ).onFailure { error ->
            error.message
        }
    }
}
