/*
 * Checks the first launch: MainActivity opens on the EULA, and accepting it records the acceptance
 * and shows Login.
 */
package com.tortara.app.ui

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.tortara.app.R
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: TypexApplication and its graph, MainActivity, the nav host's first screen (EULA), then Login. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun acceptingTheEulaStoresItAndShowsLogin() {
        val activity = rule.activity
        // The EULA title must show before anything is clicked.
        rule.onNodeWithText(activity.getString(R.string.eula_title)).assertExists()
        rule.onNodeWithText(activity.getString(R.string.accept)).performClick()
        rule.waitForIdle()
        // The accepted flag must be saved in the typex_settings preferences; it defaults to false
        // when absent.
        assertTrue(activity.getSharedPreferences("typex_settings", Context.MODE_PRIVATE).getBoolean("eula_accepted", false))
        // The register link being present is taken as Login showing.
        rule.onNodeWithText(activity.getString(R.string.login_register_link), substring = true).assertExists()
    }
}
