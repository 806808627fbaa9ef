/*
 * Requests the camera permission through the holder's launcher only when its status is not
 * Granted, and throws when no launcher is attached.
 */
package app.ui.compose

import android.Manifest
import app.permissions.PermissionState
import app.permissions.ViewHolder

suspend fun CameraPermissionCoroutine(permissionState: ViewHolder) {
    if (permissionState.status.value != PermissionState.Granted) {
        val launcher = permissionState.launcher
        if (launcher != null) {
            launcher.launch(Manifest.permission.CAMERA)
        } else {
            throw IllegalStateException("ActivityResultLauncher cannot be null")
        }
    }
}
