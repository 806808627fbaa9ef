/*
 * Shows a QR code for the given text inside a white rounded box with an accent border, and renders
 * the bitmap off the main thread through QrBitmapRepository. A remembered state holds the bitmap,
 * and a spinner shows until it is set. A LaunchedEffect keyed on content fills the state.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors
import com.tortara.app.R

@Composable
@JvmName("QrCodeImage")
fun QrCodeImage(
    content: String,
    modifier: Modifier = Modifier,
    sizeDp: Dp,
    foregroundColor: Int = 0xFF000000.toInt(),
    backgroundColor: Int = 0xFFFFFFFF.toInt()
) {

    val qr = remember { mutableStateOf<Bitmap?>(null) }

    // The effect reruns only when content changes, so new sizeDp or color values alone do not
    // re-render. The old bitmap stays on screen until the new one is assigned. Empty content never
    // sets qr, so the spinner stays if content starts out empty.
    LaunchedEffect(content) {
        if (content.isNotEmpty()) {
            // Render at twice the dp value in pixels; the image is then sized by the layout.
            val renderPx = sizeDp.value.toInt() * 2
            qr.value = QrBitmapRepository.renderQrBitmap(content, renderPx, foregroundColor, backgroundColor)
        }
    }

    Box(
        modifier = Modifier
            .size(sizeDp)
            .background(Color.White, RoundedCornerShape(16.dp))
            .border(2.dp, AppColors.Accent, RoundedCornerShape(16.dp))
            .padding(12.dp),
        contentAlignment = Alignment.Center
    ) {
        qr.value?.let { bmp ->
            androidx.compose.foundation.Image(
                bitmap = bmp.asImageBitmap(),
                contentDescription = stringResource(R.string.secure_key_exchange_qr),
                modifier = Modifier.size(sizeDp - 24.dp)
            )
        } ?: run {
            CircularProgressIndicator(modifier = Modifier.size(32.dp), color = AppColors.Accent)
        }
    }
}
