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

/** The access jobs from MainActivity against the home server stand-in. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class AccessTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(Dispatchers.Main)

    @Test
    fun registerFromLoginGoesOnToTheMainScreen() {
        val activity = rule.activity
        rule.onNodeWithText(activity.getString(R.string.accept)).performClick()
        rule.onNodeWithText(activity.getString(R.string.login_register_link), substring = true).performScrollTo().performClick()
        rule.waitForIdle()
        val fields = rule.onAllNodes(hasSetTextAction())
        listOf("alice", "Alice", "Correct-Horse-9!", "Correct-Horse-9!").forEachIndexed { i, text -> fields[i].performTextInput(text) }
        rule.onNodeWithTag("reg_submit").performScrollTo().performClick()
        rule.waitUntil(60_000) { rule.onAllNodesWithText(activity.getString(R.string.main_tab_profile)).fetchSemanticsNodes().isNotEmpty() }
    }
}
