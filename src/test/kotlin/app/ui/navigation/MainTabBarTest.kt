/*
 * Renders BottomBarContent.Content with three tabs and a shared selected-index state, then checks
 * the badges and selection. The badges must cap a count of 150 at "99+" and hide a zero count
 * entirely. A click on a tab must write its index back into the state and mark that tab's node as
 * selected.
 */
package app.ui.navigation

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.tortara.app.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import com.tortara.app.testhost.withHostActivity
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainTabBarTest {
    val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = withHostActivity(compose)

    /** A click on a tab selects it; a count over 99 shows as "99+", a zero count shows no badge. */
    @Test
    fun tabClickSelectsItAndBadgesFollowTheirCounts() {
        // A Compose state object, so the test can read the index Content writes and the bar
        // recomposes when it changes.
        val selected = mutableIntStateOf(0)
        val items = listOf(
            BottomNavItem("Contacts", R.drawable.ic_tab_contacts, 0),
            BottomNavItem("Chats", R.drawable.ic_tab_chats, 150),
            BottomNavItem("Calls", R.drawable.ic_tab_calls, 0),
        )
        compose.setContent { BottomBarContent.Content(items, selected) }
        compose.onNodeWithText("99+").assertExists()
        // Two tabs have a count of 0, and neither may render a "0" badge.
        compose.onNodeWithText("0").assertDoesNotExist()
        // The label is matched in the unmerged tree so the text node itself is found; the click
        // still lands on the tab.
        compose.onNodeWithText("Calls", useUnmergedTree = true).performClick()
        // "Calls" is the third item, so its index is 2.
        assertEquals(2, selected.intValue)
        compose.onNodeWithText("Calls").assertIsSelected()
    }
}
