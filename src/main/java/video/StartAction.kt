/*
 * Composable that draws only the video-call icon, tinted with the accent colour and described by a
 * string resource.
 */
package video

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VideoCall
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.theme.AppColors
import com.tortara.app.R

/** The start-video-call icon of the user and call rows. */
@Composable
internal fun StartAction() {
    // The icon has no click handler of its own; VideoCallItemContent wraps it in an IconButton.
    Icon(Icons.Default.VideoCall, contentDescription = stringResource(R.string.video_start_call), tint = AppColors.accent)
}
