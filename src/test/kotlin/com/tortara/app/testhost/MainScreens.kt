package com.tortara.app.testhost

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.tortara.app.R
import com.tortara.app.TypexApplication
import com.tortara.app.ui.MainActivity

/**
 * MainActivity started again with the EULA accepted, as on the next start after the app's own account was
 * registered (through its graph): signed in, on the main screen. The running activity's scenario.
 */
fun AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>.restart(): ActivityScenario<MainActivity> {
    val app = ApplicationProvider.getApplicationContext<TypexApplication>()
    // Committed before the launch, so the new MainActivity skips the EULA.
    app.getSharedPreferences("typex_settings", 0).edit().putBoolean("eula_accepted", true).commit()
    // The rule's first activity is closed, so only one MainActivity runs.
    activityRule.scenario.close()
    // The profile tab label marks the main screen.
    return ActivityScenario.launch(MainActivity::class.java).also { waitFor(app.getString(R.string.main_tab_profile)) }
}

/** Waits (60 s at most) until a node shows [text]; else fails with what the screen shows. */
fun ComposeTestRule.waitFor(text: String) = try {
    waitUntil(60_000) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
} catch (e: Throwable) {
    // Dumps every root's semantics tree, two spaces per level, so a failure shows what was on
    // screen.
    throw AssertionError("no \"$text\" in\n" + onAllNodes(isRoot()).fetchSemanticsNodes().joinToString("\n") { it.printTree() }, e)
}

private fun SemanticsNode.printTree(indent: String = ""): String =
    indent + config.toString() + children.joinToString("") { "\n" + it.printTree("$indent  ") }

/** Clicks the last button in the row of the node [inRow] finds (the chat's icon buttons have no label). */
private fun ComposeTestRule.clickLastIn(inRow: SemanticsMatcher) {
    // The last child of the matched node's parent. Throws if the node has no parent.
    val last = onNode(inRow).fetchSemanticsNode().parent!!.children.last().id
    // Matched by semantics id, so the exact node is clicked even though it has no label.
    onNode(SemanticsMatcher("last in row") { it.id == last }).performClick()
}

/** The chat's menu button (at the end of its top bar, with the title [title]) and its send / record button (after the text field). */
fun ComposeTestRule.clickChatMenu(title: String) = clickLastIn(hasText(title) and hasClickAction())
fun ComposeTestRule.clickSend() = clickLastIn(hasSetTextAction())

/** The chat's attach button: the first after its text field (shown while the field is blank). */
fun ComposeTestRule.clickAttach() {
    // The sibling right after the text field. Fails if nothing follows the field.
    val row = onNode(hasSetTextAction()).fetchSemanticsNode().let { field -> field.parent!!.children.map { it.id }.let { it[it.indexOf(field.id) + 1] } }
    onNode(SemanticsMatcher("attach") { it.id == row }).performClick()
}
