package app.ui.callviews

import android.content.Context
import com.tortara.app.ui.viewmodel.ConferenceCallViewModel
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

/**
 * Builds a participant's video view: kind 2 is a remote tile fed by its track and layered above
 * the self preview; any other kind is the self preview the view model feeds.
 */
class CallViewFactory(
    private val participant: ConferenceCallViewModel.Participant,
    private val viewModel: ConferenceCallViewModel,
    private val track: VideoTrack,
    private val kind: Int,
) : (Context) -> SurfaceViewRenderer {
    override fun invoke(context: Context): SurfaceViewRenderer = SurfaceViewRenderer(context).apply {
        setEnableHardwareScaler(true)
        setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
        // Media-overlay surfaces are placed above ordinary video surfaces, so remote tiles stay
        // over the self preview.
        setZOrderMediaOverlay(kind == 2)
        // A kind-2 view for the self participant still gets the view model's feed, not track.
        if (kind == 2 && !participant.isSelf) track.addSink(this) else viewModel.renderSelfInto(this)
    }
}
