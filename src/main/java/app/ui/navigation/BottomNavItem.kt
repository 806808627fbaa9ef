/*
 * Immutable value describing one bottom-navigation tab and its badge count.
 */
package app.ui.navigation

data class BottomNavItem(
    val title:      String,
    val iconRes:    Int,
    val badgeCount: Int
)
