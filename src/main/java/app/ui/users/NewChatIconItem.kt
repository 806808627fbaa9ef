/*
 * Holds a composable lambda that draws a group icon centred in a Box and tinted with the accent
 * colour.
 */
package app.ui.users

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Group
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import app.ui.theme.AppColors

val NewChatIconItem: @Composable () -> Unit = {
    Box(contentAlignment = Alignment.Center) {
        // A null contentDescription marks the icon as decorative for accessibility services.
        Icon(
            imageVector = Icons.Default.Group,
            contentDescription = null,
            tint = AppColors.accent
        )
    }
}
