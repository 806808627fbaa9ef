/*
 * Gets the camera provider from the future, stores it in Compose state, then builds a preview for
 * the given view and an analysis stage that hands frames to FrameAnalyzer on the supplied
 * executor. Both are then bound to the back camera under the lifecycle owner. run blocks in
 * future.get() until the provider is ready, so the calling thread waits until then.
 */
package app.ui.compose

import android.util.Size
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import app.camera.FrameAnalyzer
import com.google.zxing.MultiFormatReader
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutorService

class CameraStartTask(
    val future: ListenableFuture<ProcessCameraProvider>,
    val lifecycleOwner: LifecycleOwner,
    val cameraProviderState: MutableState<ProcessCameraProvider?>,
    val previewSurfaceSource: PreviewView,
    val executor: ExecutorService,
    val frameProcessor: MultiFormatReader,
    val callback: (String) -> Unit,
    val resultState: MutableState<Boolean>
) : Runnable {
    override fun run() {
        val cameraProvider = future.get()
        cameraProviderState.value = cameraProvider
        val previewBuilder = Preview.Builder()
        val preview = previewBuilder.build()
        preview.setSurfaceProvider(previewSurfaceSource.surfaceProvider)
        val analysisBuilder = ImageAnalysis.Builder()
        val resolution = Size(1280, 720)
        analysisBuilder.setTargetResolution(resolution)
        // Frames that arrive while the analyzer is busy are dropped, so it always sees the newest
        // frame instead of a growing queue.
        analysisBuilder.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
        val analysis = analysisBuilder.build()
        val analyzer = FrameAnalyzer(frameProcessor, callback, resultState, 1)
        analysis.setAnalyzer(executor, analyzer)

        try {
            // Earlier bindings are cleared first, so each run leaves only this preview and
            // analysis bound.
            cameraProvider.unbindAll()
            val selector = CameraSelector.DEFAULT_BACK_CAMERA
            cameraProvider.bindToLifecycle(lifecycleOwner, selector, preview, analysis)
        } catch (error: Exception) {
            // Binding errors are only printed, and the provider stays stored in state.
            error.printStackTrace()
        }
    }
}
