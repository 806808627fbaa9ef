/*
 * Mirrors each emitted remote video track, including null, into the view model's remote-track
 * state.
 */
package com.tortara.app.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.webrtc.VideoTrack

internal class RemoteVideoTrackCollector(private val model: CallViewModel) : FlowCollector<VideoTrack?> {
    override suspend fun emit(track: VideoTrack?) {
        model._remoteVideoTrack.value = track
    }
}
