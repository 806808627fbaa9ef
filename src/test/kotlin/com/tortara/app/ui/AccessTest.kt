package com.tortara.app.ui

import android.content.Context
import android.hardware.biometrics.BiometricManager
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import com.tortara.app.testhost.await
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.tortara.app.R
import com.tortara.app.SingletonCImpl
import com.tortara.app.TypexApplication
import com.tortara.app.domain.model.AuthResult
import com.tortara.app.domain.model.MessageStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowLooper
import java.util.UUID
import java.util.concurrent.TimeUnit
import androidx.test.core.app.ActivityScenario
import com.tortara.app.ui.viewmodel.HomeViewModel
import com.tortara.app.ui.viewmodel.CallViewModel
import com.tortara.app.ui.viewmodel.ChatViewModel
import com.tortara.app.testhost.viewModel
import com.tortara.app.testhost.StandInDevice
import androidx.lifecycle.Lifecycle

/** The access jobs from MainActivity against the home server stand-in. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class AccessTest {
    /**
     * Compose effects get Dispatchers.Main as their context, so the screens' coroutines run on the
     * main looper the test drives.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(Dispatchers.Main)

    /**
     * Sets what the shadowed BiometricManager reports. Enrolled means it can authenticate with
     * BIOMETRIC_STRONG; otherwise no authenticator type is reported (0). Call it before
     * registering, because the flow after registration depends on it.
     */
    private fun biometrics(enrolled: Boolean) {
        val manager = Shadow.extract<ShadowBiometricManager>(rule.activity.applicationContext.getSystemService(BiometricManager::class.java))
        manager.setCanAuthenticate(enrolled)
        manager.setAuthenticatorType(if (enrolled) BiometricManager.Authenticators.BIOMETRIC_STRONG else 0)
    }

    /**
     * The application's singleton component. The tests read through its providers the state the
     * screens wrote.
     */
    private val graph get() = ApplicationProvider.getApplicationContext<TypexApplication>().generatedComponent() as SingletonCImpl
    private fun text(id: Int) = ApplicationProvider.getApplicationContext<Context>().getString(id)
    private fun waitFor(id: Int) = waitFor(text(id))
    /**
     * Waits up to 60 s for any node containing the text. On timeout it fails with the whole
     * semantics tree, so the failure shows what was on screen instead.
     */
    private fun waitFor(shown: String) = try {
        rule.waitUntil(60_000) { rule.onAllNodes(hasText(shown, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: Throwable) {
        throw AssertionError("no \"$shown\" in\n" + rule.onAllNodes(isRoot()).printToString(Int.MAX_VALUE), e)
    }

    /**
     * Accepts the EULA, opens registration and fills the text fields by position: login, display
     * name, password, repeat. If the form's fields change order, the values land in the wrong
     * fields.
     */
    private fun registerThroughTheScreens() {
        rule.onNodeWithText(text(R.string.accept)).performClick()
        rule.onNodeWithText(text(R.string.login_register_link), substring = true).performScrollTo().performClick()
        rule.waitForIdle()
        val fields = rule.onAllNodes(hasSetTextAction())
        System.nanoTime().let { listOf("alice$it", "Alice$it", PASSWORD, PASSWORD) }.forEachIndexed { i, value -> fields[i].performTextInput(value) }
        rule.onNodeWithTag("reg_submit").performScrollTo().performClick()
    }

    @Test
    fun declineClosesTheApp() {
        rule.onNodeWithText(text(R.string.decline)).performClick()
        // Declining the EULA finishes MainActivity.
        assertTrue(rule.activity.isFinishing)
    }

    /** The keys are made on the device and stored, the account exists at the server, and (with no biometric on the device) the main screen opens. */
    @Test
    fun registerMakesTheKeysAndGoesOnToTheMainScreen() {
        // With no biometric, registration goes straight to the main screen, and the profile tab's
        // label marks its arrival.
        biometrics(enrolled = false)
        registerThroughTheScreens()
        waitFor(R.string.main_tab_profile)
        val keys = graph.secureKeyStorageProvider.get()
        assertNotNull(keys.getHybridSignatureKeyPair())
        assertNotNull(keys.getHybridExchangeKeyPair())
        // This succeeds only if the server accepts the token stored at registration.
        assertTrue(runBlocking { graph.authRepositoryProvider.get().getCurrentUser() } is AuthResult.Success)
    }

    /** A wrong password shows the login error; the right one logs in; Log out on the profile ends the session at the server and wipes the local one. */
    @Test
    fun loginWithAWrongThenTheRightPasswordThenLogOut() {
        rule.onNodeWithText(text(R.string.accept)).performClick()
        waitFor(R.string.login_register_link)
        val auth = graph.authRepositoryProvider.get()
        val login = "bob${System.nanoTime()}"
        // The account is made and logged out through the repository, so the login form is filled
        // with no session present.
        runBlocking { auth.register(login, login, PASSWORD, false); auth.logout() }
        val fields = rule.onAllNodes(hasSetTextAction())
        fields[0].performTextInput(login)
        fields[1].performTextInput("Wrong-Horse-9!")
        // Needs both the literal label and a click action to pick the button.
        rule.onNode(hasText("Login") and hasClickAction()).performScrollTo().performClick()
        val refused = hasText("invalid credentials", substring = true)
        rule.waitUntil(60_000) { rule.onAllNodes(refused).fetchSemanticsNodes().isNotEmpty() }
        // The error shows in a snackbar over the form until it times out (on the main looper's clock).
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        // The retry waits for the snackbar to time out, so a later refusal cannot be confused with
        // this one.
        rule.waitUntil(60_000) { rule.onAllNodes(refused).fetchSemanticsNodes().isEmpty() }
        fields[1].run { performTextClearance(); performTextInput(PASSWORD) }
        rule.onNode(hasText("Login") and hasClickAction()).performScrollTo().performClick()
        waitFor(R.string.main_tab_profile)
        val keys = graph.secureKeyStorageProvider.get()
        // Kept so that, after logout, the test can show the server no longer accepts it.
        val token = keys.getAuthToken()!!

        rule.onNodeWithText(text(R.string.main_tab_profile)).performClick()
        rule.onNodeWithText(text(R.string.logout)).performScrollTo().performClick()
        waitFor(R.string.login_register_link)
        // Logout wipes the local token.
        assertNull(keys.getAuthToken())
        keys.saveAuthToken(token)
        // Putting the old token back and getting 401 proves the session ended at the server, not
        // only on the device.
        assertEquals(401, (runBlocking { auth.getCurrentUser() } as AuthResult.Error).code)
    }

    /** With a biometric enrolled, register leads to the biometric setup; the next start asks for it and opens the main screen. */
    @Test
    fun biometricSetupAfterRegisterThenUnlockOnTheNextStart() {
        // With a biometric enrolled, registration stops at the biometric setup screen.
        biometrics(enrolled = true)
        registerThroughTheScreens()
        waitFor(R.string.auth_biometric_setup_title)
        rule.onNodeWithText(text(R.string.setup_biometric_button)).performClick()
        // The prompt must be started by the setup button before the shadow can complete it.
        rule.waitForIdle()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitFor(R.string.main_tab_profile)
        // The choice is stored, so the next start asks for the biometric.
        assertTrue(graph.biometricAuthManagerProvider.get().shouldRequireBiometric())

        // Closing and relaunching runs the start path again in the same process, with the same
        // graph and stored keys.
        rule.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java)
        waitFor(R.string.biometric_tap_to_unlock)
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitFor(R.string.main_tab_profile)
    }

    /**
     * Nothing connected by hand: after register the socket connects, a contact's request and message arrive live
     * (the message in the chat list with its unread count); one that arrives with its chat open is read while
     * the app is in the foreground, and stays unread while it is in the background; a call from the contact rings the app and, accepted, connects.
     */
    @Test
    fun afterRegisterTheSocketBringsRequestsAndMessagesLive() {
        biometrics(enrolled = false)
        registerThroughTheScreens()
        waitFor(R.string.main_tab_profile)
        // The id bob addresses his contact request to.
        val me = graph.secureKeyStorageProvider.get().getUserId()!!
        val bob = StandInDevice("bob${System.nanoTime()}")
        bob.graph.viewModel<HomeViewModel>(16).sendContactRequest(me)
        waitFor(R.string.contact_request_accept)
        rule.onNodeWithText(text(R.string.contact_request_accept)).performClick()
        rule.waitUntil(60_000) { rule.onAllNodes(hasText(bob.account.name)).fetchSemanticsNodes().isNotEmpty() } // the chat opens
        // Leaves the chat and opens the Chats tab, so the next message lands in the list instead
        // of an open chat.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText(text(R.string.chats)).performClick()
        val bobChatId = runBlocking { bob.graph.chatRepositoryProvider.get().getOrCreateChat(me).getOrThrow().id }
        val bobChat = bob.graph.viewModel<ChatViewModel>(8).apply { loadChat(bobChatId, me) }
        bobChat.sendMessage("hello")
        // One row must hold both the message text and the unread count "1".
        rule.waitUntil(60_000) { rule.onAllNodes(hasText("hello") and hasText("1")).fetchSemanticsNodes().isNotEmpty() } // the row with its unread count

        rule.onNodeWithText("hello").performClick()
        // The Chats tab's label gone means the chat screen has replaced the list.
        rule.waitUntil(60_000) { rule.onAllNodes(hasText(text(R.string.chats))).fetchSemanticsNodes().isEmpty() } // the chat is open
        val chats = graph.chatDaoProvider.get()
        // The local database must hold exactly one chat; single() fails on none or more.
        val chat = { runBlocking { chats.getAllChats().first().single() } }
        // In the foreground, what arrives in the open chat is read: it stays unread 0 and bob sees READ.
        bobChat.sendMessage("seen")
        await("read") { bobChat.messages.value.singleOrNull { it.content == "seen" }?.status == MessageStatus.READ }
        assertEquals(0, chat().unreadCount)

        // CREATED puts the activity in the background. Idling the looper lets lifecycle observers
        // run before the unread count is read.
        rule.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val unread = chat().unreadCount
        bobChat.sendMessage("later")
        await("arrived") { chat().lastMessage == "later" }
        // Gives background work time to finish, then runs whatever it posted to the main thread.
        // The count must grow by exactly one: nothing marked the message read.
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        assertEquals(unread + 1, chat().unreadCount)

        // Back in the foreground, a call from bob rings the app.
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        // autoAnswer = false makes the call wait for this app's accept.
        val bobCall = bob.graph.viewModel<CallViewModel>(5).apply { initCall(UUID.randomUUID().toString(), me, false, false, autoAnswer = false) }
        waitFor(R.string.noti_action_accept)
        rule.onNodeWithContentDescription(text(R.string.noti_action_accept)).performClick()
        // Accepted here, bob's side reaches Connected.
        await("connected") { bobCall.callState.value == CallViewModel.CallState.Connected }
    }

    /** A PIN set in Settings is asked for on the next start: a wrong PIN is refused, the right one opens the app. */
    @Test
    fun appLockPinSetInSettingsIsAskedOnTheNextStart() {
        biometrics(enrolled = false)
        registerThroughTheScreens()
        waitFor(R.string.main_tab_profile)
        rule.onNodeWithText(text(R.string.main_tab_profile)).performClick()
        rule.onNodeWithText(text(R.string.edit_profile)).performScrollTo().performClick()
        // These rows and fields are matched by their literal on-screen texts, not by resource ids.
        rule.onNodeWithText("Блокировка приложения").performScrollTo().performClick()
        rule.onNodeWithText("Код (PIN)").performClick()
        listOf("Код (4–8 цифр)", "Повторите код").forEach { rule.onNode(hasSetTextAction() and hasText(it)).performTextInput("2468") }
        rule.onNodeWithText("Сохранить").performClick()
        // Saving may finish after the click: the test waits for the stored lock method "pin".
        rule.waitUntil(60_000) { graph.secureKeyStorageProvider.get().getLockMethod() == "pin" }

        rule.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java)
        // Presses each digit of the PIN, then the confirm key.
        val enter = { pin: String ->
            // The pad is taller than the test screen: its keys are pressed through their click actions.
            pin.forEach { rule.onNode(hasText("$it") and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick) }
            rule.onNodeWithText(text(R.string.app_lock_enter_pin)).performSemanticsAction(SemanticsActions.OnClick)
        }
        waitFor("Введите код")
        enter("1357")
        waitFor("Неверно")
        enter("2468")
        // Unlocked once the PIN prompt is gone.
        await("unlocked") { rule.onAllNodes(hasText("Введите код")).fetchSemanticsNodes().isEmpty() }
    }

    private companion object {
        const val PASSWORD = "Correct-Horse-9!"
    }
}
