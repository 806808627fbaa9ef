/*
 * Drives end-to-end calls between accounts on one home server. Each StandInDevice runs its own
 * application graph and view models, while main is this process's own graph, which some tests sign
 * up through MainActivity's real screens. The helpers make two accounts mutual contacts, reconnect
 * their websockets, start calls through CallViewModel.initCall and poll with await or
 * rule.waitUntil. The tests cover answering and hanging up, declining, a busy callee, a ring
 * timeout, group conferences, a decline sent from a notification, and calls started from a chat
 * and from the calls tab.
 */
package com.tortara.app.calls

import android.app.NotificationManager
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.tortara.app.R
import com.tortara.app.SingletonCImpl
import com.tortara.app.TypexApplication
import com.tortara.app.testhost.registerAccount
import com.tortara.app.ui.MainActivity
import com.tortara.app.ui.viewmodel.CreateGroupViewModel
import com.tortara.app.ui.viewmodel.ChatViewModel
import com.tortara.app.ui.viewmodel.ContactRequestViewModel
import com.tortara.app.ui.viewmodel.HomeViewModel
import com.tortara.app.testhost.StandInAccount
import com.tortara.app.testhost.StandInDevice
import com.tortara.app.testhost.StandInTypexApplication
import com.tortara.app.testhost.await
import com.tortara.app.testhost.viewModel
import com.tortara.app.ui.viewmodel.CallViewModel
import com.tortara.app.ui.viewmodel.CallViewModel.CallState
import com.tortara.app.ui.viewmodel.CallsViewModel
import com.tortara.app.ui.viewmodel.ConferenceCallViewModel
import com.tortara.app.ui.viewmodel.ConferenceGateViewModel
import com.tortara.app.ui.viewmodel.VideoChatsViewModel
import java.time.Duration
import com.tortara.app.domain.model.CallSignal
import com.tortara.app.domain.model.CallStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.webrtc.SessionDescription
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Calls between accounts on the home server stand-in, each through its own application graph. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class CallsTest {
    /** MainActivity, where a test opens it (the screens' tests), with effects on the main dispatcher as on a device. */
    @get:Rule
    val rule = createEmptyComposeRule(Dispatchers.Main)
    /**
     * The application under test; main below is the graph its activity and screens use.
     */
    private val app = ApplicationProvider.getApplicationContext<TypexApplication>()
    private val main = app.generatedComponent() as SingletonCImpl
    /**
     * JUnit builds a new instance for each test, so names such as "bob$tag" differ from one test
     * to the next.
     */
    private val tag = System.nanoTime().toString(36)
    private fun text(id: Int) = app.getString(id)
    /**
     * A substring match anywhere in the merged tree, so a label inside a longer text still counts.
     */
    private fun shown(t: String) = rule.onAllNodesWithText(t, substring = true).fetchSemanticsNodes().isNotEmpty()
    /**
     * On timeout, the error is rethrown with the whole unmerged tree attached, so the failure
     * shows what was on screen.
     */
    private fun waitFor(t: String) = try {
        rule.waitUntil(60_000) { shown(t) }
    } catch (e: Throwable) {
        throw AssertionError("no \"$t\" in\n" + rule.onRoot(useUnmergedTree = true).printToString(), e)
    }

    /** Opens MainActivity and signs [name] up through its screens up to the main screen; the user id. */
    private fun signUp(name: String): String {
        ActivityScenario.launch(MainActivity::class.java)
        // The first screen must be accepted before the login screen with the register link
        // appears.
        rule.onNodeWithText(text(R.string.accept)).performClick()
        rule.onNodeWithText(text(R.string.login_register_link), substring = true).performScrollTo().performClick()
        rule.waitForIdle()
        val fields = rule.onAllNodes(hasSetTextAction())
        // Fills the first four text fields in order: the name twice, then the same password twice.
        listOf(name, name, "Correct-Horse-9!", "Correct-Horse-9!").forEachIndexed { i, t -> fields[i].performTextInput(t) }
        rule.onNodeWithTag("reg_submit").performScrollTo().performClick()
        // After submitting, either the main screen or the biometric prompt appears, within up to
        // 120 seconds; the prompt is skipped when it shows.
        rule.waitUntil(120_000) { shown(text(R.string.main_tab_profile)) || shown(text(R.string.auth_biometric_skip)) }
        if (shown(text(R.string.auth_biometric_skip))) rule.onNodeWithText(text(R.string.auth_biometric_skip)).performClick()
        waitFor(text(R.string.main_tab_profile))
        // Registration stores the user id in main's key storage, and the !! fails the test if none
        // was stored.
        return main.secureKeyStorageProvider.get().getUserId()!!
    }

    /** The call button of the open chat's top bar (back, call, video, menu sit beside the title). */
    private fun callButton(title: String) = rule.onAllNodes(hasClickAction() and hasAnySibling(hasText(title) and hasClickAction()))[1]

    /**
     * autoAnswer = false means an incoming call stays Incoming until the test calls answerCall
     * itself.
     */
    private fun StandInDevice.call(callId: String, peer: String, incoming: Boolean, video: Boolean = false) =
        graph.viewModel<CallViewModel>(5).apply { initCall(callId, peer, incoming, video, autoAnswer = false) }

    /** Ann calls bob; her call once bob's device rings with it (as a video call when [video]). */
    private fun ring(ann: StandInDevice, bob: StandInDevice, callId: String, video: Boolean = false): CallViewModel {
        val annCall = ann.call(callId, bob.account.id, incoming = false, video = video)
        val bobCalls = bob.graph.callRepositoryProvider.get()
        // The replay cache also counts calls that arrived before this poll. With video, the call
        // must also be flagged as a video call.
        await("ringing at bob") { bobCalls.incomingCalls.replayCache.any { it.callId == callId && (!video || it.isVideo) } }
        return annCall
    }

    /** Each keeps the other as a contact; the next connection subscribes the other's mailbox. */
    private fun contacts(a: StandInDevice, b: StandInDevice) = contacts(a.graph, a.account.id, a.account.name, b.graph, b.account.id, b.account.name)

    private fun contacts(a: SingletonCImpl, aId: String, aName: String, b: SingletonCImpl, bId: String, bName: String) {
        // Both contacts are stored before either reconnect, so each subscription finds the other
        // already listed.
        runBlocking { a.contactRepositoryProvider.get().addContact(bId, bName); b.contactRepositoryProvider.get().addContact(aId, aName) }
        reconnect(a); reconnect(b)
    }

    /**
     * Disconnecting and then connecting again forces a fresh connection, which picks up newly
     * added contacts.
     */
    private fun reconnect(graph: SingletonCImpl) = graph.messageRepositoryProvider.get().run { disconnectWebSocket(); connectWebSocket() }

    @Test
    fun answeredVideoCallConnectsAndHangingUpEndsItOnBothSidesAndInBothTabs() {
        val ann = StandInDevice("ca1"); val bob = StandInDevice("cb1")
        contacts(ann, bob)
        val callId = UUID.randomUUID().toString()
        val annCall = ring(ann, bob, callId, video = true)
        val bobCall = bob.call(callId, ann.account.id, incoming = true, video = true)
        // Until answerCall, bob's side must report Incoming.
        assertEquals(CallState.Incoming, bobCall.callState.value)
        bobCall.answerCall()
        await("connected") { annCall.callState.value == CallState.Connected && bobCall.callState.value == CallState.Connected }
        // There is no camera here: the video call still carries ann's voice.
        val offer = bob.graph.callRepositoryProvider.get().callSignals.replayCache.last { it.callId == callId && it.type == CallSignal.Type.OFFER }
        assertTrue(offer.sdp, offer.sdp!!.contains("m=audio"))
        // The voice cloak is kept for the calls that follow.
        annCall.toggleVoiceCloak()
        // Read back through a CallViewModel from ann's graph, not from annCall.
        assertEquals(true, ann.graph.viewModel<CallViewModel>(5).isVoiceCloak.value)

        annCall.endCall()
        await("ended at bob") { bobCall.callState.value == CallState.Ended }
        val history = bob.graph.viewModel<CallsViewModel>(6)
        val videoTab = bob.graph.viewModel<VideoChatsViewModel>(22)
        // Keeps both tab flows collected while the awaits below read their current values;
        // cancelled once both show the call.
        val tabs = CoroutineScope(Dispatchers.Unconfined).launch { launch { history.calls.collect {} }; videoTab.videoCalls.collect {} }
        await("history") { history.calls.value.any { it.id == callId && it.status == CallStatus.ENDED } }
        await("video tab") { videoTab.videoCalls.value.any { it.id == callId } }
        tabs.cancel()

        // Answered and at once hung up: once his accept returns, bob's device opens nothing for that call.
        val second = UUID.randomUUID().toString()
        ring(ann, bob, second)
        await("offer at bob") { bob.graph.callRepositoryProvider.get().callSignals.replayCache.any { it.callId == second && it.type == CallSignal.Type.OFFER } }
        val sent = CopyOnWriteArrayList<SessionDescription>()
        // Unconfined starts this collector immediately, so it is already listening before bob
        // answers.
        val watch = CoroutineScope(Dispatchers.Unconfined).launch { bob.graph.callManagerProvider.get().localDescriptions.collect { sent += it } }
        bob.call(second, ann.account.id, incoming = true).apply { answerCall(); endCall() }
        // About three seconds (30 × 100 ms) of real and looper time, so a late answer would have
        // time to be sent.
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        watch.cancel()
        assertEquals(emptyList<SessionDescription>(), sent)
    }

    @Test
    fun aDeclinedCallEndsAtTheCallerAsDeclined() {
        val ann = StandInDevice("ca4"); val bob = StandInDevice("cb4")
        contacts(ann, bob)
        val callId = UUID.randomUUID().toString()
        val annCall = ring(ann, bob, callId)
        // A fresh view model on bob's side declines the ringing call without answering it.
        bob.call(callId, ann.account.id, incoming = true).rejectCall()
        await("ended at ann") { annCall.callState.value == CallState.Ended }
        // getOrThrow turns a failed Result into a test failure.
        val annHistory = runBlocking { ann.graph.callRepositoryProvider.get().getCallHistory() }.getOrThrow()
        assertEquals(CallStatus.DECLINED, annHistory.first { it.id == callId }.status)
    }

    @Test
    fun aSecondCallerWhileTheCalleeIsInACallIsTurnedAwayAndLeftAsMissed() {
        val ann = StandInDevice("ca5"); val bob = StandInDevice("cb5"); val cat = StandInDevice("cc5")
        // cat also needs bob as a contact, so the second call reaches bob while he is busy.
        contacts(ann, bob); contacts(cat, bob)
        val first = UUID.randomUUID().toString()
        val bobCalls = bob.graph.callRepositoryProvider.get()
        ring(ann, bob, first)
        val bobCall = bob.call(first, ann.account.id, incoming = true).apply { answerCall() }
        await("connected") { bobCall.callState.value == CallState.Connected }

        val second = UUID.randomUUID().toString()
        // cat calls while bob is connected with ann; cat's call must end while bob's stays
        // connected.
        val catCall = cat.call(second, bob.account.id, incoming = false)
        await("turned away") { catCall.callState.value == CallState.Ended }
        assertEquals(CallState.Connected, bobCall.callState.value)
        // The turned-away call is still recorded in bob's history, as MISSED.
        val missed = runBlocking { bobCalls.getCallHistory() }.getOrThrow().first { it.id == second }
        assertEquals(CallStatus.MISSED, missed.status)
    }

    @Test
    fun aCallNobodyAnswersEndsWithTheTimeout() {
        val ann = StandInDevice("ca2")
        // This account is registered on the server but has no StandInDevice, so nothing in this
        // test can answer its calls.
        val offline = StandInAccount("co2", StandInTypexApplication.server)
        val annCall = ann.call(UUID.randomUUID().toString(), offline.id, incoming = false)
        await("ringing") { annCall.callState.value == CallState.Ringing }
        val timeout = CallState.Error(ann.account.context.getString(R.string.call_timeout))
        await("timed out") {
            // Every poll moves the main looper's clock forward by 61 seconds, so the call's timer
            // fires without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
            annCall.callState.value == timeout
        }
    }

    @Test
    fun groupConferenceRingsTheMembersAndTheyJoin() {
        val ann = StandInDevice("ca3"); val bob = StandInDevice("cb3")
        val gid = ann.createGroup(bob)
        // ann starts an audio conference in the group; bob's gate must then show an incoming ring
        // for that gid.
        ann.graph.viewModel<ConferenceGateViewModel>(10).start(gid, isVideo = false)
        val bobGate = bob.graph.viewModel<ConferenceGateViewModel>(10)
        await("ring dialog at bob") { bobGate.incoming.value?.gid == gid }
        bobGate.accept(bobGate.incoming.value!!)
        val annRoom = ann.graph.viewModel<ConferenceCallViewModel>(9)
        val bobRoom = bob.graph.viewModel<ConferenceCallViewModel>(9)
        await("both in the room") {
            // Each room must list the other member with connecting cleared, not merely as present.
            annRoom.participants.value.any { it.userId == bob.account.id && !it.connecting } &&
                bobRoom.participants.value.any { it.userId == ann.account.id && !it.connecting }
        }
        annRoom.hangUp()
        // A new gate view model from ann's graph must report no active conference after she hangs
        // up.
        await("ann left") { ann.graph.viewModel<ConferenceGateViewModel>(10).active.value == null }
    }

    @Test
    fun theNotificationsDeclineReachesTheReceiverAndEndsTheCallersCall() {
        // Here bob is this process's own account, so his ring arrives as a real notification.
        val bobId = main.registerAccount("bob$tag")
        // The result is unused; the call only makes main's graph build its call repository before
        // ann rings.
        main.callRepositoryProvider.get()
        val ann = StandInDevice("cn$tag")
        contacts(main, bobId, "bob$tag", ann.graph, ann.account.id, ann.account.name)
        val callId = UUID.randomUUID().toString()
        val annCall = ann.call(callId, bobId, incoming = false)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The ringing notification is recognised as the one with two actions.
        await("ringing at bob") { notifications.allNotifications.any { it.actions?.size == 2 } }
        // Sends the PendingIntent of the action titled "Decline", as a tap on the notification
        // button would.
        notifications.allNotifications.single { it.actions?.size == 2 }.actions.single { it.title == "Decline" }.actionIntent.send()
        await("ended at ann") { annCall.callState.value == CallState.Ended }
    }

    @Test
    fun aCallFromTheChatOpenedOnAcceptingARequestRingsConnectsAndHangingUpReturnsToTheChat() {
        val bobId = signUp("bob$tag")
        val ann = StandInDevice("cq$tag")
        // Her MainActivity's content holds it: it takes the acceptance and opens the chat it hands on.
        var annChat: String? = null
        // This collector records the chat id that accepting hands on, in place of the activity
        // content that normally takes it.
        CoroutineScope(Dispatchers.Unconfined).launch { ann.graph.viewModel<ContactRequestViewModel>(11).accepted.collect { annChat = it } }
        val annCalls = ann.graph.callRepositoryProvider.get()
        // ann sends the request, and bob accepts it on his screen below.
        ann.graph.viewModel<HomeViewModel>(16).sendContactRequest(bobId)
        waitFor(text(R.string.contact_request_accept))
        rule.onNodeWithText(text(R.string.contact_request_accept)).performClick()
        // bob's chat with ann is open once the accept button and the main tabs are gone and ann's
        // name shows.
        rule.waitUntil(60_000) { !shown(text(R.string.contact_request_accept)) && !shown(text(R.string.main_tab_profile)) && shown(ann.account.name) }
        await("ann's chat") { annChat != null }
        // Opens the same chat on ann's side before bob calls.
        ann.graph.viewModel<ChatViewModel>(8).loadChat(annChat!!, bobId)
        // bob calls from his chat's top bar; the end-call control then shows his call screen.
        callButton(ann.account.name).performClick()
        waitFor(text(R.string.end_call))
        await("ringing at ann") { annCalls.incomingCalls.replayCache.any { it.fromUserId == bobId } }
        // The newest incoming call at ann is bob's, so its id is the one she answers.
        val callId = annCalls.incomingCalls.replayCache.last().callId
        val annCall = ann.call(callId, bobId, incoming = true).apply { answerCall() }
        await("connected") { annCall.callState.value == CallState.Connected }
        rule.onNodeWithContentDescription(text(R.string.mute)).assertExists() // the control's icon is drawn

        rule.onNodeWithContentDescription(text(R.string.end_call)).performClick()
        await("ended at ann") { annCall.callState.value == CallState.Ended }
        // Three seconds of looper time let the call screen close before the chat is looked for.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        rule.waitForIdle()
        waitFor(ann.account.name)
        // Hanging up must return bob to the chat, not to the main tabs.
        assertFalse(shown(text(R.string.main_tab_profile)))
    }

    @Test
    fun theCallsTabCallsThePeerBackWithAFreshCallId() {
        val bobId = signUp("bob$tag")
        val ann = StandInDevice("ck$tag")
        val annCalls = ann.graph.callRepositoryProvider.get()
        contacts(main, bobId, "bob$tag", ann.graph, ann.account.id, ann.account.name)
        val first = UUID.randomUUID().toString()
        val annCall = ann.call(first, bobId, incoming = false)
        val bobCalls = main.callRepositoryProvider.get()
        await("ringing at bob") { bobCalls.incomingCalls.replayCache.any { it.callId == first } }
        waitFor(text(R.string.noti_action_decline))
        // bob declines on his screen through the control described by the decline label.
        rule.onNodeWithContentDescription(text(R.string.noti_action_decline)).performClick()
        await("declined") { annCall.callState.value == CallState.Ended }

        waitFor(text(R.string.main_tab_calls))
        rule.onNodeWithText(text(R.string.main_tab_calls)).performClick()
        // A calls-tab row may show ann's name or the first eight characters of her id; the name is
        // tried first.
        val row = listOf(ann.account.name, ann.account.id.take(8))
        rule.waitUntil(20_000) { row.any(::shown) }
        rule.onAllNodesWithText(row.first(::shown), substring = true)[0].performClick()
        waitFor(text(R.string.end_call))
        await("ringing at ann") { annCalls.incomingCalls.replayCache.any { it.fromUserId == bobId } }
        // The callback from the calls tab must use a new call id, not the declined one.
        assertNotEquals(first, annCalls.incomingCalls.replayCache.last().callId)
    }

    /** Ann's group with bob (this device's account), once bob holds it; its group-added dialog, where it shows, dismissed. */
    private fun group(ann: StandInDevice, bobId: String): String {
        var gid: String? = null
        // createGroup reports the new group id through its callback, so gid stays null until then.
        ann.graph.viewModel<CreateGroupViewModel>(12).apply { toggleUserSelection(bobId) }.createGroup("Hikers$tag") { gid = it }
        // Waits until bob's own repository holds the group, then until both rosters list two
        // members.
        await("bob joined") { gid != null && runBlocking { main.groupRepositoryProvider.get().getGroup(gid!!) } != null }
        await("rosters") { ann.members(gid!!).size == 2 && runBlocking { main.groupRepositoryProvider.get().observeMembers(gid!!).first() }.size == 2 }
        // The group-added dialog appears only in some runs, so it is dismissed only when shown.
        if (shown(text(R.string.group_added_ok))) rule.onNodeWithText(text(R.string.group_added_ok)).performClick()
        return gid!!
    }

    @Test
    fun aGroupChatsCallButtonRingsTheMembersWhoJoinAndShowAsConnected() {
        val bobId = signUp("bob$tag")
        val ann = StandInDevice("cg$tag")
        val gid = group(ann, bobId)
        rule.onNodeWithText(text(R.string.chats)).performClick()
        waitFor("Hikers$tag")
        rule.onAllNodesWithText("Hikers$tag")[0].performClick()
        // Opening the group chat hides the main tabs, and the call button is found in its top bar.
        rule.waitUntil(20_000) { !shown(text(R.string.main_tab_profile)) }
        callButton("Hikers$tag").performClick()
        waitFor(text(R.string.conference_title))
        val annGate = ann.graph.viewModel<ConferenceGateViewModel>(10)
        // Pressing bob's call button must ring ann's gate for this group, and accepting must show
        // connected on bob's screen.
        await("ringing at ann") { annGate.incoming.value?.gid == gid }
        annGate.accept(annGate.incoming.value!!)
        waitFor(text(R.string.status_connected))
    }

    @Test
    fun theConferenceRingDialogDeclines() {
        val bobId = signUp("bob$tag")
        val ann = StandInDevice("cr$tag")
        val gid = group(ann, bobId)
        ann.graph.viewModel<ConferenceGateViewModel>(10).start(gid, isVideo = false)
        waitFor(text(R.string.noti_action_decline))
        // bob's ring dialog offers a decline but no ring control.
        assertFalse(shown(text(R.string.ring)))
        rule.onNodeWithText(text(R.string.noti_action_decline)).performClick()
        // Declining clears main's incoming conference.
        await("declined") { main.groupRepositoryProvider.get().incomingConference.value == null }
    }
}
