/*
 * Keeps the remote renderer attached to the last emitted remote video track; the shared reference
 * remembers which track is attached between emissions.
 */
package com.tortara.app.ui.viewmodel

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

internal class RemoteVideoSinkCollector(
    private val currentTrack: Ref.ObjectRef<VideoTrack?>,
    private val remoteRenderer: SurfaceViewRenderer,
    private val model: CallViewModel
) : FlowCollector<VideoTrack?> {
    override suspend fun emit(value: VideoTrack?) {
        val previousTrack = currentTrack.element
        // Re-emitting the same track, or having no previous track, skips the detach.
        if (previousTrack != null && previousTrack != value) {
            try {
                currentTrack.element?.removeSink(remoteRenderer)
            } catch (e: Exception) {
                // Detaching the renderer from the previous track is best effort.
            }
        }
        currentTrack.element = value
        // Once renderers are released, nothing is attached, though the reference still records the
        // track.
        if (!model.renderersReleased && value != null) {
            value.addSink(remoteRenderer)
        }
    }
}
