package app.chat.menu

import androidx.compose.runtime.MutableState

/**
 * Click of a menu, sheet or attach-option entry: closes the menu or sheet that holds it (its
 * expanded state goes to false), then runs the entry's action. The id only tells the call sites
 * apart; every entry behaves the same.
 */
class MenuItemAction(
    private val action: () -> Unit,
    private val expanded: MutableState<Boolean>,
    private val id: Int,
) : () -> Unit {
    override fun invoke() {
        // Closed before the action runs, so the menu still closes if the action throws.
        expanded.value = false
        action()
    }
}
