/*
 * Shows one conference participant's video track full-size, with a name chip pinned to the bottom
 * centre.
 */
package app.ui.call

import android.content.Context

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

import app.ui.callviews.CallViewFactory

import com.tortara.app.ui.viewmodel.ConferenceCallViewModel

import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

@Composable
fun ParticipantTileContent(
    viewModel: ConferenceCallViewModel,
    participant: ConferenceCallViewModel.Participant,
    track: VideoTrack,
) {
    Box(contentAlignment = Alignment.Center) {
        @Suppress("UNCHECKED_CAST")
        val factory = remember(viewModel, participant, track) {
            CallViewFactory(participant, viewModel, track, 2) as (Context) -> SurfaceViewRenderer
        }
        AndroidView(
            factory = factory,
            modifier = Modifier.fillMaxSize(),
            onRelease = { it.release() },
        )
        NameChip(participant, Modifier.align(Alignment.BottomCenter))
    }
}
