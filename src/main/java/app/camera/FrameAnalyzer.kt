package app.camera

import android.os.Handler
import android.os.Looper
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.compose.runtime.MutableState
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

/**
 * Looks for a QR code in camera frames: every [everyNthFrame]-th frame's luminance plane goes
 * through [reader]; the first code found sets [scanned] and is handed to [onResult] on the main
 * thread. Once scanned is set, frames are only released.
 */
class FrameAnalyzer(
    private val reader: MultiFormatReader,
    private val onResult: (String) -> Unit,
    private val scanned: MutableState<Boolean>,
    private val everyNthFrame: Int
) : ImageAnalysis.Analyzer {
    private var frames = 0

    override fun analyze(image: ImageProxy) {
        try {
            // Scanned is checked first, so counting stops after a hit; coerceAtLeast(1) avoids
            // dividing by zero. With 3, frames 0, 3, 6 are decoded.
            if (scanned.value || frames++ % everyNthFrame.coerceAtLeast(1) != 0) return
            val plane = image.planes[0]
            val buffer = plane.buffer
            val data = ByteArray(buffer.remaining()).also { buffer.get(it) }
            // Rows may be padded, so the data width is rowStride and the crop keeps image.width
            // columns.
            val source = PlanarYUVLuminanceSource(data, plane.rowStride, image.height, 0, 0, image.width, image.height, false)
            val text = try {
                reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
            } catch (_: ReaderException) {
                null
            } finally {
                reader.reset()
            }
            if (text != null) {
                scanned.value = true
                Handler(Looper.getMainLooper()).post { onResult(text) }
            }
        } finally {
            // In finally, even on early return: CameraX delivers no new frame until this one is
            // closed.
            image.close()
        }
    }
}
