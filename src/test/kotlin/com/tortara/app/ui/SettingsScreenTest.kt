package com.tortara.app.ui

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.tortara.app.R
import kotlinx.coroutines.Dispatchers
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The settings screen from MainActivity: deleting the account goes back to Login. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(Dispatchers.Main)

    private fun text(id: Int) = rule.activity.getString(id)

    private fun shown(id: Int) = rule.onAllNodesWithText(text(id), substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(id: Int) = rule.waitUntil(120_000) { shown(id) }

    @Test
    fun deleteAccountFromSettingsReturnsToLogin() {
        rule.onNodeWithText(text(R.string.accept)).performClick()
        rule.onNodeWithText(text(R.string.login_register_link), substring = true).performScrollTo().performClick()
        rule.waitForIdle()
        val fields = rule.onAllNodes(hasSetTextAction())
        listOf("frank", "Frank", "Correct-Horse-9!", "Correct-Horse-9!").forEachIndexed { i, t -> fields[i].performTextInput(t) }
        rule.onNodeWithTag("reg_submit").performScrollTo().performClick()
        // Where the device offers biometrics, registration first offers biometric unlock.
        rule.waitUntil(120_000) { shown(R.string.main_tab_profile) || shown(R.string.auth_biometric_skip) }
        if (shown(R.string.auth_biometric_skip)) rule.onNodeWithText(text(R.string.auth_biometric_skip)).performClick()
        waitFor(R.string.main_tab_profile)
        rule.onNodeWithText(text(R.string.main_tab_profile)).performClick()
        waitFor(R.string.edit_profile)
        rule.onNodeWithText(text(R.string.edit_profile)).performScrollTo().performClick()
        waitFor(R.string.permanently_remove)
        rule.onNodeWithText(text(R.string.permanently_remove)).performScrollTo().performClick()
        waitFor(R.string.settings_delete_account_confirm)
        // The row, the dialog's title, the dialog's button.
        rule.onAllNodesWithText(text(R.string.delete_account))[2].performClick()
        waitFor(R.string.login_register_link)
    }
}
