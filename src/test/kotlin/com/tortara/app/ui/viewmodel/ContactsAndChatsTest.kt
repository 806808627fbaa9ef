/*
 * Runs contact, request, presence, typing and 1:1 chat flows between two registered accounts on
 * the test home server. alice uses the application's own graph and bob a second graph built per
 * test, and both register under names that end in a per-test tag. Each test acts through view
 * models taken from a graph, or through MainActivity under the Compose rule, and then waits for
 * the effect on the other account's view model, repository or screen. Flows that only update while
 * collected are kept collected with shown(), and tests that launch MainActivity first commit
 * eula_accepted.
 */
package com.tortara.app.ui.viewmodel

import android.app.NotificationManager
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ActivityScenario
import com.tortara.app.R
import com.tortara.app.ui.MainActivity
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.tortara.app.SingletonCImpl
import com.tortara.app.TypexApplication
import com.tortara.app.data.remote.websocket.WebSocketClient
import com.tortara.app.domain.model.MessageStatus
import com.tortara.app.testhost.StandInAccount
import com.tortara.app.testhost.await
import com.tortara.app.testhost.registerAccount
import com.tortara.app.testhost.viewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** The contact and 1:1 messaging jobs between two accounts of the app, each with the application's own graph, against the home server stand-in. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class ContactsAndChatsTest {
    /**
     * The empty compose rule starts no activity itself, so tests that need MainActivity launch it
     * with ActivityScenario and the rule then finds that activity's nodes.
     */
    @get:Rule
    val rule = createEmptyComposeRule(Dispatchers.Main)

    /**
     * The graph of the running Robolectric application is cast to SingletonCImpl so that its
     * providers can be used directly.
     */
    private val alice = ApplicationProvider.getApplicationContext<TypexApplication>().generatedComponent() as SingletonCImpl
    /**
     * bob gets a separate graph built in accounts(), so the two accounts keep apart state while
     * they talk to the same server.
     */
    private lateinit var bob: SingletonCImpl
    /**
     * These are the ids registerAccount returns, and requests, chat ids and presence queries are
     * addressed by them rather than by names.
     */
    private lateinit var aliceId: String
    private lateinit var bobId: String

    /** The stand-in lives as long as the JVM: each test's accounts have names of their own. */
    private val tag = System.nanoTime().toString(36)

    /**
     * Runs before every test, so each test starts with two newly registered accounts named with
     * this instance's tag.
     */
    @Before
    fun accounts() {
        bob = StandInAccount("bob$tag").graph()
        aliceId = alice.registerAccount("alice$tag")
        bobId = bob.registerAccount("bob$tag")
    }

    /** Keeps a screen's flow collected, as the screen does. */
    private fun <T> Flow<T>.shown() = CoroutineScope(Dispatchers.Unconfined).launch { collect {} }

    @Test
    fun searchFindsTheUserAndARequestByIdIsAcceptedAndTheSenderHasTheContact() {
        alice.viewModel<ContactRequestViewModel>(11) // MainActivity's content holds it
        // users is kept collected so that users.value follows the contact list, which the final
        // await reads.
        val home = alice.viewModel<HomeViewModel>(16).also { it.users.shown() }
        home.searchUsers("bob")
        // The search runs asynchronously, so the test waits for bob's id to appear among the
        // results.
        await("search") { home.searchResults.value.any { it.id == bobId } }

        // The callback's argument is stored here, with null meaning that no answer has come yet,
        // so the await tells "not answered" apart from "answered false".
        var sent: Boolean? = null
        home.sendContactRequest(bobId) { sent = it }
        await("sent") { sent != null }
        assertEquals(true, sent)
        // The request shows as pending on the sender's side as soon as the send succeeds.
        assertTrue(bobId in home.pendingRequests.value)

        val requests = bob.viewModel<ContactRequestViewModel>(11)
        // The incoming request carries the sender's registered username as its display name.
        await("incoming") { requests.pending.value.any { it.fromId == aliceId && it.displayName == "alice$tag" } }
        // Notifications are read from the shadow of the application's NotificationManager, and
        // "android.text" is the extra key Notification.EXTRA_TEXT uses for the body.
        val notifications = shadowOf(ApplicationProvider.getApplicationContext<TypexApplication>().getSystemService(NotificationManager::class.java))
        await("notified") { notifications.allNotifications.any { it.extras.getCharSequence("android.text")?.contains("alice$tag") == true } }
        var chat: String? = null
        // single() also asserts that exactly one request is pending, and true accepts it, with the
        // callback receiving the chat's id.
        requests.respond(requests.pending.value.single().requestId, true) { chat = it }
        await("accepted") { chat != null }
        // bob's contact list is collected only after he accepts, and it must then include alice.
        val bobHome = bob.viewModel<HomeViewModel>(16).also { it.users.shown() }
        await("bob's list") { bobHome.users.value.any { it.id == aliceId } }

        // The sender sees the acceptance: no longer pending, the peer in the contact list.
        await("alice's list") { home.users.value.any { it.id == bobId } && bobId !in home.pendingRequests.value }
    }

    @Test
    fun requestsByAddressAndHandleAtDomainAreSentAMalformedOneIsRefusedAndADeclineAddsNoContact() {
        // Every request result is appended to results in order, so its size counts the answers
        // received so far.
        val newChat = alice.viewModel<NewChatViewModel>(19)
        // bob's own repository supplies his address, and the !! fails the test if the server
        // returned none.
        val address = runBlocking { bob.userRepositoryProvider.get().getUserById(bobId).getOrThrow().quantAddress!! }
        val results = mutableListOf<Boolean>()
        newChat.sendContactRequestByAddress("no-such-address") { results += it }
        // A string that matches no user is answered with false and the error text "User not
        // found".
        await("refused") { results.size == 1 }
        assertEquals("User not found", newChat.addByAddressError.value)

        // bob's real address is accepted, so the second result is true and bob sees a single
        // pending request.
        newChat.sendContactRequestByAddress(address) { results += it }
        await("by address") { results.size == 2 }
        val requests = bob.viewModel<ContactRequestViewModel>(11)
        await("incoming") { requests.pending.value.size == 1 }
        // false declines the request; no callback is passed and the test only waits for the
        // pending list to empty.
        requests.respond(requests.pending.value.single().requestId, false)
        await("declined") { requests.pending.value.isEmpty() }

        // handle@domain of another home server (the stand-in under a second name): the profile is
        // trusted once its keys are bound, which a login publishes.
        runBlocking { bob.authRepositoryProvider.get().login("bob$tag@example.org", "Correct-Horse-9") }
        // single() requires exactly one configured server, which is copied under the domain
        // peer.test so that addresses at that domain resolve to the same server.
        val directory = alice.serverDirectoryProvider.get()
        directory.servers = directory.servers + directory.servers.single().copy(domain = "peer.test")
        // The same address qualified with "@peer.test" gives the third result.
        newChat.sendContactRequestByAddress("$address@peer.test") { results += it }
        await("by handle@domain") { results.size == 3 }
        // The expected answers are refused, sent by address and sent by handle@domain, and the
        // assertion message shows the error field if they differ.
        assertEquals(newChat.addByAddressError.value, listOf(false, true, true), results)
        // Sending through peer.test records that domain as bob's home in the "typex_peer_home"
        // preferences, keyed by his id.
        assertEquals("peer.test", ApplicationProvider.getApplicationContext<TypexApplication>().getSharedPreferences("typex_peer_home", 0).getString(bobId, null))
        // Neither request was accepted (the first was declined), so bob has no contact alice.
        assertTrue(runBlocking { !bob.contactRepositoryProvider.get().isContact(aliceId) })
    }

    @Test
    fun favouriteBlockWithNoticeReportAndWipeOnTheHomeList() = runBlocking {
        // The contact is added straight into alice's repository, without any request, under the
        // name "Bob".
        alice.contactRepositoryProvider.get().addContact(bobId, "Bob")
        val home = alice.viewModel<HomeViewModel>(16).also { it.users.shown() }
        await("listed") { home.users.value.any { it.id == bobId } }
        home.toggleFavorite(bobId)
        // single() holds because alice has just this one contact, and the favourite flag shows in
        // the collected list.
        await("favourite") { home.users.value.single().isFavorite }
        // The 1:1 chat id is the two user ids sorted and joined with ":", for example "a1" and
        // "b2" give "a1:b2", so both sides derive the same id.
        val bobChat = bob.viewModel<ChatViewModel>(8).apply { loadChat(listOf(aliceId, bobId).sorted().joinToString(":"), aliceId) }
        // The block carries a notice text, which must reach bob's open chat as a message.
        home.blockContact(bobId, "You were blocked")
        await("blocked") { home.users.value.single().isBlocked && bobId in home.blockedIds.value }
        await("notice") { bobChat.messages.value.any { it.content == "You were blocked" } }
        home.unblockContact(bobId)
        await("unblocked") { !home.users.value.single().isBlocked }
        // The report's result is not checked, and the test goes straight on to wiping the contact.
        home.reportContact(bobId, "spam")
        home.wipeContact(bobId, false)
        await("wiped") { home.users.value.isEmpty() }
        // The wiped contact is gone both from the list and from isContact.
        assertTrue(!home.isContact(bobId))
    }

    @Test
    fun blockedUsersScreenListsTheServerBlocksAndUnblocks() = runBlocking {
        // The block is made on the server through the repository, and getOrThrow fails the test if
        // the server refuses it.
        alice.userRepositoryProvider.get().blockUser(bobId).getOrThrow()
        val blocked = alice.viewModel<BlockedUsersViewModel>(4)
        // The view model lists what the server reports as blocked, which is exactly bob.
        await("listed") { blocked.blocked.value.map { it.id } == listOf(bobId) }
        blocked.unblock(bobId)
        await("unblocked") { blocked.blocked.value.isEmpty() }
        // The unblock reaches the server, whose blocked list is then empty.
        assertEquals(emptyList<Any>(), alice.userRepositoryProvider.get().listBlockedUsers().getOrThrow())
    }

    /**
     * The unchecked cast is needed at the typing collector below, whose flow elements are cast to
     * Pair.
     */
    @Suppress("UNCHECKED_CAST")
    @Test
    fun presenceAndTypingReachTheContactUnlessSwitchedOff() {
        // Contacts on the server: presence goes to contacts only.
        val home = alice.viewModel<HomeViewModel>(16)
        // No callback is passed, and the test waits on bob's side for the request.
        home.sendContactRequest(bobId)
        val requests = bob.viewModel<ContactRequestViewModel>(11)
        await("incoming") { requests.pending.value.size == 1 }
        requests.respond(requests.pending.value.single().requestId, true)
        val status = alice.onlineStatusManagerProvider.get()
        val bobSocket = bob.webSocketClientProvider.get()
        // Presence is only checked once bob's socket is connected, because his status reaches
        // alice over that connection.
        await("connected") { bobSocket.connectionState.value == WebSocketClient.ConnectionState.CONNECTED }
        // alice asks for bob's status explicitly, since presence is only sent between contacts.
        status.requestStatusesFor(listOf(bobId))
        await("online") { status.isUserOnline(bobId) }

        // commit() writes the setting synchronously, so it is in place before the presence below
        // is sent.
        bob.appSettingsProvider.get().prefs.edit().putBoolean("show_online_status", false).commit()
        // bob announces himself as present with show_online_status off, and alice must then see
        // him offline.
        bobSocket.setPresence(true)
        await("offline") { !status.isUserOnline(bobId) }

        // From MainActivity, Alice types in Bob's chat: his app gets her typing and his chat shows it.
        val typing = java.util.concurrent.CopyOnWriteArrayList<Pair<String, Boolean>>()
        // The list is a CopyOnWriteArrayList because the repository's flow may emit on another
        // thread while the test thread reads the list.
        CoroutineScope(Dispatchers.Unconfined).launch { bob.messageRepositoryProvider.get().typingStatus.collect { typing += it as Pair<String, Boolean> } }
        val bobChat = bob.viewModel<ChatViewModel>(8).apply { loadChat(listOf(aliceId, bobId).sorted().joinToString(":"), aliceId) }
        val app = ApplicationProvider.getApplicationContext<TypexApplication>()
        // The flag is committed before MainActivity launches so that the activity starts with it
        // set.
        app.getSharedPreferences("typex_settings", 0).edit().putBoolean("eula_accepted", true).commit()
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // MainActivity signs in as alice through the shared application graph, and her contact
        // list shows bob's name.
        rule.waitUntil(20_000) { rule.onAllNodesWithText("bob$tag").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("bob$tag").performClick()
        // The chat screen is open once a node with a set-text action, the message field, exists.
        rule.waitUntil(20_000) { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasSetTextAction()).performTextInput("On my way")
        // Exactly one event, alice typing, must arrive, and bob's chat view model must show it.
        await("typing") { typing.toList() == listOf(aliceId to true) && bobChat.isTyping.value }
        // With Settings' typing indicator off, nothing is sent.
        alice.appSettingsProvider.get().prefs.edit().putBoolean("send_typing_indicator", false).commit()
        rule.onNode(hasSetTextAction()).performTextInput(" now")
        // Since no event is expected, nothing can be waited for, so a fixed pause gives any stray
        // event time to arrive.
        Thread.sleep(500)
        assertEquals(listOf(aliceId to true), typing.toList())
        scenario.close() // the focused field's cursor blinks on: the next tests' compose would never idle
    }

    @Test
    fun aChatOpenedFromTheUserListCarriesTextBothWaysAndTheChatListFollowsIt() {
        // The chat list is collected from the start so that it later shows the created chat.
        val list = alice.viewModel<ChatListViewModel>(7).also { it.chats.shown() }
        var chatId: String? = null
        // createChat reports the new chat's id through its callback.
        alice.viewModel<NewChatViewModel>(19).createChat(bobId) { chatId = it }
        await("chat") { chatId != null }
        val a = alice.viewModel<ChatViewModel>(8).apply { loadChat(chatId!!, bobId) }
        val b = bob.viewModel<ChatViewModel>(8).apply { loadChat(chatId!!, aliceId) }
        bob.appLifecycleObserverProvider.get().onStart(ProcessLifecycleOwner.get()) // bob's app is in the foreground: he reads what comes
        // A whitespace-only message is not sent: alice's messages below contain only "hello bob".
        a.sendMessage("  ")
        a.sendMessage("hello bob")
        await("received") { b.messages.value.any { it.content == "hello bob" && it.senderId == aliceId } }
        assertEquals(listOf("hello bob"), a.messages.value.map { it.content })
        // bob's chat is loaded and his app is in the foreground, so alice's message becomes READ.
        await("read") { a.messages.value.single().status == MessageStatus.READ }

        // bob has only alice's message so far, so single() picks it.
        val hello = b.messages.value.single()
        // onReply marks the message being answered, and the next sendMessage carries its id as
        // replyToMessageId.
        b.onReply(hello)
        b.sendMessage("hi alice")
        await("reply") { a.messages.value.any { it.content == "hi alice" && it.replyToMessageId == hello.id } }
        // onEdit makes the next sendMessage an edit of that message, which keeps its id and
        // arrives at bob flagged as edited.
        a.onEdit(a.messages.value.single { it.content == "hello bob" })
        a.sendMessage("hello, bob")
        await("edited") { b.messages.value.any { it.id == hello.id && it.content == "hello, bob" && it.isEdited } }
        a.pinMessage(hello.id, true)
        await("pinned") { a.messages.value.single { it.id == hello.id }.isPinned }
        // The forward goes to bob as a new message with the same text, so he then has two of them.
        a.forwardMessage(hello.id, bobId)
        await("forwarded") { b.messages.value.count { it.content == "hello, bob" } == 2 }
        a.deleteForEveryone(hello.id)
        await("deleted") { b.messages.value.none { it.id == hello.id } }
        // deleteForMe removes the message only on bob's side, and alice still has it afterwards.
        b.deleteForMe(b.messages.value.single { it.content == "hi alice" }.id)
        await("deleted for me") { b.messages.value.none { it.content == "hi alice" } }
        assertTrue(a.messages.value.any { it.content == "hi alice" })

        // Bob leaves the chat: what comes now is unread in his list; his receipts are his to switch off.
        val bobList = bob.viewModel<ChatListViewModel>(7).also { it.chats.shown() }
        // Clearing a ViewModelStore calls onCleared on the view models it holds, as leaving the
        // chat screen does.
        ViewModelStore().apply { put("chat", b) }.clear()
        a.sendMessage("are you there")
        // With no open chat, the new message counts as one unread in bob's list.
        await("unread") { bobList.chats.value.singleOrNull { it.id == chatId }?.unreadCount == 1 }
        bob.appSettingsProvider.get().prefs.edit().putBoolean("read_receipts", false).commit()
        // A new chat view model for the same chat marks the message as read locally, even with
        // receipts off.
        bob.viewModel<ChatViewModel>(8).loadChat(chatId!!, aliceId)
        await("read by bob") { bobList.chats.value.single { it.id == chatId }.unreadCount == 0 }
        // The pause and main-looper idle give any receipt time to reach alice, whose message must
        // stay SENT rather than READ.
        Thread.sleep(1_000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MessageStatus.SENT, a.messages.value.single { it.content == "are you there" }.status)

        await("listed") { list.chats.value.any { it.id == chatId } }
        list.togglePin(chatId!!)
        await("pinned chat") { list.chats.value.single { it.id == chatId }.isPinned }
        list.deleteChat(chatId!!)
        await("chat deleted") { list.chats.value.none { it.id == chatId } }
    }

    /** From MainActivity: a contact deleted on the home list stays gone after a pull to refresh and a restart; adding it again brings it back. */
    @Test
    @Config(qualifiers = "h800dp") // room for two rows in the home list
    fun aDeletedContactStaysGoneAfterARefreshAndARestart() {
        // This activity test uses the shared application graph, so MainActivity is signed in as
        // alice.
        val app = ApplicationProvider.getApplicationContext<TypexApplication>()
        app.getSharedPreferences("typex_settings", 0).edit().putBoolean("eula_accepted", true).commit()
        // The scenario is a var because it is closed and relaunched below to act as a restart.
        var scenario = ActivityScenario.launch(MainActivity::class.java)
        // Shown means at least one node with that text exists.
        val shown = { t: String -> rule.onAllNodesWithText(t).fetchSemanticsNodes().isNotEmpty() }
        // Bob's request, accepted in MainActivity's dialog, makes him a contact with a chat at the server.
        bob.viewModel<HomeViewModel>(16).sendContactRequest(aliceId)
        // bob's request brings up MainActivity's accept dialog.
        rule.waitUntil(20_000) { shown(app.getString(R.string.contact_request_accept)) }
        rule.onNodeWithText(app.getString(R.string.contact_request_accept)).performClick()
        // carol is added locally so that a second row remains to pull on after bob's row is gone.
        runBlocking { alice.contactRepositoryProvider.get().addContact("carol$tag", "Carol") }
        // Accepting opens the chat with him; back is the home list.
        rule.waitUntil(20_000) { shown(app.getString(R.string.chat_say_hello)) }
        // Accepting opens the chat with bob, and the system back gesture returns to the home list.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitUntil(20_000) { shown("bob$tag") && shown("Carol") }

        // The contact-actions button is picked by its parent row, the one that has bob's name as
        // text.
        rule.onNode(hasContentDescription(app.getString(R.string.home_contact_actions)) and hasParent(hasText("bob$tag"))).performClick()
        rule.onNodeWithText(app.getString(R.string.chats_delete_chat)).performClick()
        rule.waitUntil(20_000) { !shown("bob$tag") }
        // Dragging down from the centre of Carol's row by 250 pixels pulls the list to refresh.
        rule.onNodeWithText("Carol").performTouchInput { swipeDown(centerY, centerY + 250f) }
        // The pause gives the refresh time to finish before the list is checked again.
        Thread.sleep(3_000); rule.waitForIdle()
        // bob must be missing from both the screen and the local contact DAO.
        assertTrue(!shown("bob$tag") && runBlocking { !alice.contactDaoProvider.get().isContact(bobId) })

        scenario.close()
        // Launching again after closing rebuilds the home list from stored data.
        scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.waitUntil(20_000) { shown("Carol") }
        Thread.sleep(3_000); rule.waitForIdle()
        assertTrue(!shown("bob$tag"))

        // Accepting a new request adds him as ContactRequestManager does (the stand-in refuses a request between server contacts).
        runBlocking { alice.contactRepositoryProvider.get().addContact(bobId, "bob$tag") }
        // Adding bob to the repository again makes his row return without a relaunch.
        rule.waitUntil(20_000) { shown("bob$tag") }
    }

    @Test
    fun aContactRequestByAddressTheServerRefusesShowsInTheNewChatField() {
        // bob blocks alice on the server first, so that her request to him is refused.
        runBlocking { bob.userRepositoryProvider.get().blockUser(aliceId).getOrThrow() }
        val address = runBlocking { bob.userRepositoryProvider.get().getUserById(bobId).getOrThrow().quantAddress!! }
        val newChat = alice.viewModel<NewChatViewModel>(19)
        var sent: Boolean? = null
        // The request is made with bob's real address, so the refusal comes from the server and
        // not from the lookup.
        newChat.sendContactRequestByAddress(address) { sent = it }
        await("refused") { sent != null }
        assertEquals(false, sent)
        // A refusal by the server shows a different error text than an unknown address does.
        assertEquals("Contact request not sent", newChat.addByAddressError.value)
    }
}
