@file:JvmName("BrandHeaderKt")

package app.ui.compose.jvm

// Java-callable name for the brand header's icon button (IconBtn in NixelBrandHeader.kt), whose
// JVM name holds '-' (a Color parameter). Same parameters and defaults; it delegates.

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.compose.IconBtn

/**
 * tint's default is read from the MaterialTheme in scope at the call, so an omitted tint follows
 * that theme's onSurface.
 */
@Composable
@JvmName("IconButton")
fun iconBtn(
    icon: ImageVector,
    contentDescription: String?,
    onClick: () -> Unit,
    tint: Color = MaterialTheme.colorScheme.onSurface
) = IconBtn(icon, contentDescription, onClick, tint)
