/*
 * Renders badge labels for bottom-nav items and chats, showing counts above 99 as "99+" (150
 * becomes "99+", 42 stays "42"), and wraps a nav item's label in a Material badge.
 */
package app.ui.navigation

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Badge
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.tortara.app.domain.model.Chat

internal object BadgeContent {
    @Composable fun RowScope.Content(item: BottomNavItem) {
        Text(text = if (item.badgeCount > 99) "99+" else item.badgeCount.toString())
    }

    @Composable fun RowScope.Content(item: Chat) {
        Text(text = if (item.unreadCount > 99) "99+" else item.unreadCount.toString())
    }

    @Composable fun BoxScope.BadgeBox(item: BottomNavItem) {
        // A zero or negative count draws no badge at all.
        if (item.badgeCount > 0) {
            Badge {
                with(app.ui.navigation.BadgeContent) { Content(item) }
            }
        }
    }
}
