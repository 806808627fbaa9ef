/*
 * Encodes a string as a QR code and draws it into a square ARGB bitmap of sizePx by sizePx,
 * running on the IO dispatcher so the caller's thread is not blocked. Encoding is tried first with
 * high error correction and then once more with low. If both attempts throw, a bitmap filled with
 * the background color is returned instead, so a failed encode still gives the caller a bitmap of
 * the requested size.
 */
package app.ui.compose

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object QrBitmapRepository {

    suspend fun renderQrBitmap(content: String, sizePx: Int, foregroundColor: Int, backgroundColor: Int): Bitmap {
        return withContext(Dispatchers.IO) {
            val hints = HashMap<EncodeHintType, Any>(3)
            hints.putAll(
                arrayOf<Pair<EncodeHintType, Any>>(
                    Pair(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H),
                    Pair(EncodeHintType.MARGIN, 1),
                    Pair(EncodeHintType.CHARACTER_SET, "UTF-8")
                )
            )
            val bitMatrix = try {
                QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, sizePx, sizePx, hints)
            } catch (e: Throwable) {
                // Fallback: retry with low error correction.
                try {
                    // This changes the same hints map, so the margin and charset stay as they
                    // were. Low correction fits more data into a code of a given version, so
                    // content too long at H may still encode.
                    hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.L
                    QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, sizePx, sizePx, hints)
                } catch (e: Throwable) {
                    null
                }
            }

            if (bitMatrix == null) {
                // Both attempts failed: return a blank bitmap filled with the background color.
                val fallbackBmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
                fallbackBmp.eraseColor(backgroundColor)
                return@withContext fallbackBmp
            }
            val bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
            for (x in 0 until sizePx) {
                for (y in 0 until sizePx) {
                    // The matrix is already scaled to sizePx, so each pixel maps one to one. A
                    // 400-pixel size makes 160,000 setPixel calls.
                    bmp.setPixel(x, y, if (bitMatrix.get(x, y)) foregroundColor else backgroundColor)
                }
            }
            bmp
        }
    }
}
