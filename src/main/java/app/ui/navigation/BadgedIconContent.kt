/*
 * Draws a bottom-nav item's icon at a fixed 24 dp, passing the selected flag through and using the
 * item's title as its accessibility content description.
 */
package app.ui.navigation

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object BadgedIconContent {
    @Composable fun BoxScope.Content(item: BottomNavItem, selected: Boolean) {
        app.ui.navigation.NavBarIcon(
            iconRes            = item.iconRes,
            selected           = selected,
            contentDescription = item.title,
            modifier           = Modifier.size(24.dp)
        )
    }
}
