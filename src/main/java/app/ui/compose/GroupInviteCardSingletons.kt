/*
 * Draws a group icon centred in a box, tinted with the app's icon colour; it takes no parameters
 * and handles no clicks.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Group
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import app.ui.theme.AppColors

@Composable
internal fun GroupInviteCardSingletons() {
    Box(
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = Icons.Default.Group,
            contentDescription = null,
            tint = AppColors.iconTint,
        )
    }
}
