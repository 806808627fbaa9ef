/*
 * Draws a group's picture cropped to fill the available space, or a primary-tinted group icon
 * centred in a box when no bitmap is given.
 */
package groupinfo

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Group
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale

@Composable
internal fun GroupImageContent(imageBitmap: ImageBitmap?) {
    if (imageBitmap != null) {
        // Crop scales the bitmap to cover the whole area and cuts off any overflow instead of
        // letterboxing it.
        Image(
            bitmap = imageBitmap,
            contentDescription = null,
            modifier = Modifier.Companion.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    } else {
        Box(
            modifier = Modifier.Companion,
            contentAlignment = Alignment.Companion.Center
        ) {
            // With a null contentDescription, accessibility services treat this placeholder icon
            // as decorative.
            Icon(
                imageVector = Icons.Filled.Group,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
}
