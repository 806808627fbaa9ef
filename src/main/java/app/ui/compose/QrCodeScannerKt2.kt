/*
 * Shows a square camera view for reading QR codes and asks once for camera permission when it
 * first enters composition. While permission is granted, it keeps a CameraX provider future, a
 * single-thread executor and a ZXing reader limited to QR codes across recompositions. It passes
 * these, with the callback and the shared hasScanned flag, to ScreenContentLambda, and embeds the
 * View that call returns. The executor is shut down when the granted branch leaves composition;
 * without permission, an icon and a message are shown instead.
 */
@file:JvmName("QrCodeScannerKt2")

package app.ui.compose

import android.Manifest
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.tortara.app.R
import app.ui.theme.AppColors
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import java.util.concurrent.Executors

@OptIn(ExperimentalPermissionsApi::class)
@Composable
@JvmName("QrCodeScannerView")
fun QrCodeScannerView(
    modifier: Modifier = Modifier,
    size: Dp,
    onQrCodeScanned: (String) -> Unit
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    val permissionsState = rememberPermissionState(Manifest.permission.CAMERA)
    // Remembered outside the permission branch, so its value lasts while the composable switches
    // between the granted and denied branches.
    val hasScanned = remember { mutableStateOf(false) }

    // The Unit key runs the request once per entry into composition, not on every recomposition. A
    // later grant changes permissionsState.status, and that recomposes into the granted branch.
    LaunchedEffect(Unit) {
        permissionsState.launchPermissionRequest()
    }

    Box(
        modifier = modifier
            .size(size)
            .clip(RoundedCornerShape(16.dp))
            .border(2.dp, AppColors.Accent, RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.Center
    ) {
        if (permissionsState.status.isGranted) {
            // These remembers have no keys, so each object is created once while the granted
            // branch stays composed. If the branch leaves and comes back, new instances are built.
            val cameraProviderFuture = remember { ProcessCameraProvider.getInstance(context) }
            val cameraExecutor = remember { Executors.newSingleThreadExecutor() }
            // Starts as null and is only handed on to ScreenContentLambda.
            val scannedResult = remember { mutableStateOf<ProcessCameraProvider?>(null) }

            val reader = remember {
                MultiFormatReader().apply {
                    // Setting POSSIBLE_FORMATS to QR_CODE alone keeps the reader from trying other
                    // barcode formats.
                    setHints(
                        mapOf(
                            DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)
                        )
                    )
                }
            }

            // Pairs with the remembered executor: shutdown lets queued tasks finish but rejects
            // new ones. A fresh executor is remembered if the branch is composed again.
            DisposableEffect(Unit) {
                onDispose {
                    cameraExecutor.shutdown()
                }
            }

            // The factory runs only when the view is first created. Its result is cast to View, so
            // a non-View return would throw ClassCastException.
            AndroidView(
                factory = { viewContext ->
                    ScreenContentLambda(
                        cameraProviderFuture,
                        lifecycleOwner,
                        scannedResult,
                        cameraExecutor,
                        reader,
                        onQrCodeScanned,
                        hasScanned
                    ).invoke(viewContext) as android.view.View
                },
                modifier = Modifier.fillMaxSize()
            )
            // Drawn after the preview, so it sits on top, centred by the outer contentAlignment.
            // It is 32dp smaller than the outer box, so a size of 240dp gives a 208dp frame.
            Box(
                modifier = Modifier
                    .size(size - 32.dp)
                    .border(3.dp, AppColors.Accent.copy(alpha = 0.7f), RoundedCornerShape(8.dp))
            )
        } else {
            // Fills the clipped, bordered box so the permission message keeps the same footprint
            // as the camera view.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                Icon(
                    Icons.Default.CameraAlt,
                    contentDescription = null,
                    modifier = Modifier.size(48.dp).padding(bottom = 8.dp),
                    tint = AppColors.Accent
                )
                Text(
                    text = stringResource(R.string.camera_permission_not_granted),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
