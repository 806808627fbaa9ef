/*
 * Checks two pieces of UI groundwork under Robolectric. The first is that AppearancePrefs.setDark
 * writes the theme mode under "theme_mode" in the "typex_settings" shared preferences, and that
 * isDarkTheme follows each change. The second is that ContactRequestSurface shows its message and
 * fires its confirm callback when "Add" is clicked. The compose rule is not registered on its own;
 * it runs inside the RuleChain that withHostActivity builds.
 */
package app.ui

import android.content.Context
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.ui.compose.ContactRequestSurface
import app.ui.theme.AppearancePrefs
import app.ui.theme.ThemeMode
import app.ui.theme.isDarkTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import com.tortara.app.testhost.withHostActivity
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UiFoundationTest {
    /**
     * This carries no rule annotation, so JUnit applies it only as part of the chain below.
     */
    val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = withHostActivity(compose)

    @Test
    fun themeToggleIsStoredWhereTheAppReadsItAndApplied() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The same preferences file is read back directly, so the assertions check where the value
        // is stored and not just what setDark reports.
        val prefs = context.getSharedPreferences("typex_settings", Context.MODE_PRIVATE)
        AppearancePrefs.setDark(context, true)
        assertEquals(ThemeMode.DARK.name, prefs.getString("theme_mode", null))
        // isDarkTheme takes no argument, so its answer can only come from state that setDark
        // changed.
        assertTrue(isDarkTheme())
        AppearancePrefs.setDark(context, false)
        assertEquals(ThemeMode.LIGHT.name, prefs.getString("theme_mode", null))
        assertFalse(isDarkTheme())
    }

    /** The card draws its icon through lowered Java (ContactRequestIconContent -> jvm.IconKt). */
    @Test
    fun contactRequestCardShowsItsTextAndConfirms() {
        // Counts confirm invocations, so exactly one click on "Add" must leave it at 1.
        var confirmed = 0
        compose.setContent {
            // The fourth argument is the callback that the "Add" label triggers, as the count
            // below proves; the empty third lambda is never exercised here.
            ContactRequestSurface("Add Bob?", "Bob wants to chat", {}, { confirmed++ }, "Cancel", "Add")
        }
        compose.onNodeWithText("Bob wants to chat").assertExists()
        compose.onNodeWithText("Add").performClick()
        assertEquals(1, confirmed)
    }
}
