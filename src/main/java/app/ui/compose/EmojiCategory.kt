/*
 * Holds one named emoji category: its icon and its emoji strings.
 */
package app.ui.compose

import androidx.compose.ui.graphics.vector.ImageVector

data class EmojiCategory(
    val name: String,
    val icon: ImageVector,
    val emojis: List<String>
)
