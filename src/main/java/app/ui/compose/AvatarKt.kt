/*
 * Renders a circular avatar image from one of three sources, in priority order: an inline base64
 * data URI decoded to bytes, a remote URL (used as is, or resolved against the home server base
 * URL), or the bundled default drawable. The bytes are decoded inside remember, and the URL is
 * built on each recomposition. An optional status dot can be drawn on top at the bottom-right.
 * LargeAvatar calls Avatar with a fixed 80dp size.
 */
@file:JvmName("AvatarKt")

package app.ui.compose

import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.federation.HomeServerManager
import coil.compose.AsyncImage
import coil.request.ImageRequest
import java.nio.ByteBuffer
import app.ui.theme.AppColors
import app.ui.theme.ModifierFactory
import com.tortara.app.R

@Composable
@JvmName("Avatar")
fun Avatar(
    avatar: String?,
    initials: String,
    modifier: Modifier = Modifier,
    size: Dp,
    showBadge: Boolean = false,
    badgeActive: Boolean = false
) {
    val context = LocalContext.current
    // Both checks must pass, so "data:image/png;base64,AAAA" counts as a data URI. A "data:"
    // string without "base64," is not treated as one and falls through to URL building.
    val isDataUri = avatar?.startsWith("data:") == true && avatar.contains("base64,")

    // Handle base64 data URI
    val byteArray = remember(avatar) {
        if (isDataUri && avatar != null) {
            try {
                val base64 = avatar.substringAfter("base64,", "")
                // An empty payload or a decode exception yields null. Because data URIs never
                // produce a URL, the default drawable is shown in that case.
                if (base64.length > 0) Base64.decode(base64, Base64.DEFAULT)
                else null
            } catch (_: Exception) { null }
        } else null
    }

    // Build the full URL for regular avatar paths
    val imageUrl = when {
        // Null, blank and data-URI values give no URL, which routes them to the bytes branch or
        // the default image.
        avatar == null || avatar.isBlank() || isDataUri -> null
        avatar.startsWith("http://") || avatar.startsWith("https://") -> avatar
        // Root-relative paths are appended directly, so "/media/a.png" becomes baseUrl +
        // "/media/a.png".
        avatar.startsWith("/") -> {
            val serverUrl = HomeServerManager.baseUrl()
            "$serverUrl$avatar"
        }
        else -> {
            // Paths without a leading slash get one inserted, so "media/a.png" becomes baseUrl +
            // "/media/a.png".
            val serverUrl = HomeServerManager.baseUrl()
            "$serverUrl/$avatar"
        }
    }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Decoded bytes win over a URL, and a URL wins over the bundled drawable. All three
        // branches share the same size, circle clip and border.
        if (byteArray != null) {
            // The bytes are wrapped in a ByteBuffer so Coil can load them as in-memory image data.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(ByteBuffer.wrap(byteArray))
                    .crossfade(100)
                    .build(),
                contentDescription = stringResource(R.string.avatar),
                modifier = Modifier
                    .size(size)
                    .clip(CircleShape)
                    .border(1.5.dp, ModifierFactory.borderColor(), CircleShape),
                contentScale = ContentScale.Crop
            )
        } else if (!imageUrl.isNullOrBlank()) {
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(imageUrl)
                    .crossfade(100)
                    .build(),
                contentDescription = stringResource(R.string.avatar),
                modifier = Modifier
                    .size(size)
                    .clip(CircleShape)
                    .border(1.5.dp, ModifierFactory.borderColor(), CircleShape),
                contentScale = ContentScale.Crop
            )
        } else {
            Image(
                painter = painterResource(R.drawable.ic_default_avatar),
                contentDescription = stringResource(R.string.avatar),
                modifier = Modifier
                    .size(size)
                    .clip(CircleShape)
                    .border(1.5.dp, ModifierFactory.borderColor(), CircleShape),
                contentScale = ContentScale.Crop
            )
        }

        // The outer circle, at size/3.5 in the surface color, forms a ring around the inner dot at
        // size/4.5. For a 48dp avatar that gives about 13.7dp outside and 10.7dp inside, leaving a
        // ring of roughly 1.5dp on each side.
        if (showBadge) {
            Box(
                modifier = Modifier
                    .size(size / 3.5f)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.surface)
                    .align(Alignment.BottomEnd),
                contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier
                        .size(size / 4.5f)
                        .clip(CircleShape)
                        .background(if (badgeActive) AppColors.activeIndicator else Color.Gray)
                )
            }
        }
    }
}

/**
 * The badge is never shown here, because showBadge keeps its false default.
 */
@Composable
fun LargeAvatar(avatar: String?, initials: String, modifier: Modifier = Modifier) {
    Avatar(avatar = avatar, initials = initials, modifier = modifier, size = 80.dp)
}
