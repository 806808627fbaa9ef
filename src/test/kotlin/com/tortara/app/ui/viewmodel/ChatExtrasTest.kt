package com.tortara.app.ui.viewmodel

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.tortara.app.SingletonCImpl
import com.tortara.app.TypexApplication
import com.tortara.app.testhost.saveNewIdentityKeys
import dagger.hilt.android.internal.modules.ApplicationContextModule
import com.tortara.app.domain.model.MessageType
import com.tortara.app.testhost.StandInAccount
import com.tortara.app.testhost.await
import com.tortara.app.testhost.registerAccount
import com.tortara.app.testhost.viewModel
import java.io.File
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.core.content.FileProvider
import com.tortara.app.R
import com.tortara.app.testhost.restart
import com.tortara.app.testhost.clickAttach
import android.app.Activity
import com.tortara.app.testhost.waitFor
import com.tortara.app.ui.MainActivity
import org.junit.Assert.assertNull
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Files and voice notes, the disappearing timer and a peer's key change, in a 1:1 chat between two accounts of the app at the home server stand-in. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class ChatExtrasTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(Dispatchers.Main)
    private val context = ApplicationProvider.getApplicationContext<TypexApplication>()
    /**
     * Alice uses the application's own graph; bob's graph comes from StandInAccount, a separate
     * device.
     */
    private val alice = context.generatedComponent() as SingletonCImpl
    private lateinit var bob: SingletonCImpl
    private lateinit var a: ChatViewModel
    private lateinit var b: ChatViewModel
    private lateinit var chatId: String
    /**
     * nanoTime in base 36 keeps logins unique and short; for example, 1295 gives "zz".
     */
    private val tag = System.nanoTime().toString(36)

    private lateinit var aliceId: String
    private lateinit var bobId: String

    @Before
    fun accounts() {
        bob = StandInAccount("bob$tag").graph()
        aliceId = alice.registerAccount("alice$tag")
        bobId = bob.registerAccount("bob$tag")
    }

    /** Alice opens a chat with Bob from the chat list; both have it open. */
    private fun openChat() {
        val list = alice.viewModel<ChatListViewModel>(7)
        // A collector on the list's chats for the rest of the test; it is never cancelled.
        CoroutineScope(Dispatchers.Unconfined).launch { list.chats.collect {} }
        var id: String? = null
        // The chat id arrives through the callback.
        alice.viewModel<NewChatViewModel>(19).createChat(bobId) { id = it }
        await("chat") { id != null }
        chatId = id!!
        a = alice.viewModel<ChatViewModel>(8)
        a.loadChat(chatId, bobId)
        b = bob.viewModel<ChatViewModel>(8)
        b.loadChat(chatId, aliceId)
    }

    /** A received file, and a voice note, open at the peer with the bytes that were sent. */
    @Test
    fun aFileAndAVoiceNoteReachThePeerWithTheirBytes() {
        openChat()
        // 50 000 bytes of (i * 31) make any moved byte show; index 9 gives 279, stored as byte 23.
        val bytes = ByteArray(50_000) { (it * 31).toByte() }
        val file = File(context.cacheDir, "report.pdf").apply { writeBytes(bytes) }
        a.sendFile(context, Uri.fromFile(file))
        await("file") { b.messages.value.any { it.type == MessageType.FILE } }
        val received = b.messages.value.single { it.type == MessageType.FILE }
        b.downloadFileForDisplay(context, received)
        await("download") { b.downloadedFiles.value[received.id] != null }
        assertArrayEquals(bytes, b.downloadedFiles.value[received.id]!!.readBytes())

        // The microphone is the device's: what it recorded stands in the recorder's file.
        a.startRecording(context)
        val voice = byteArrayOf(0, 0, 0, 24) + ByteArray(4_000) { it.toByte() }
        // Recording makes exactly one voice_rec_ file in the cache dir. Known bytes are written
        // into it before stopRecording sends it.
        context.cacheDir.listFiles { f -> f.name.startsWith("voice_rec_") }!!.single().writeBytes(voice)
        a.stopRecording()
        await("voice note") { b.messages.value.any { it.type == MessageType.AUDIO } }
        val note = b.messages.value.single { it.type == MessageType.AUDIO }
        b.downloadFileForDisplay(context, note)
        await("voice download") { b.downloadedFiles.value[note.id] != null }
        assertArrayEquals(voice, b.downloadedFiles.value[note.id]!!.readBytes())
    }

    /** The timer set on one side reaches the other; once it has run out the sweep removes the message on both sides. */
    @Test
    fun theDisappearingTimerReachesThePeerAndExpiredMessagesGoOnBothSides() {
        openChat()
        // One second: the test sleeps 1.5 s past it, then runs the sweep by hand on both sides.
        a.setDisappearing(1)
        await("peer timer") { b.disappearingSeconds.value == 1L }
        a.sendMessage("gone soon")
        await("received") { b.messages.value.any { it.content == "gone soon" } }
        Thread.sleep(1_500)
        runBlocking {
            alice.messageRepositoryProvider.get().sweepDisappearing()
            bob.messageRepositoryProvider.get().sweepDisappearing()
            assertEquals(emptyList<Any>(), alice.messageRepositoryProvider.get().getLocalMessages(chatId, 50))
            assertEquals(emptyList<Any>(), bob.messageRepositoryProvider.get().getLocalMessages(chatId, 50))
        }
    }

    /** A peer that published new keys: the chat, opened again, warns and holds the next message; accepting the new key sends it, and the peer reads it. */
    @Test
    fun aPeersNewKeysWarnAndAcceptingResendsTheHeldMessage() {
        openChat()
        a.sendMessage("first")
        await("first") { b.messages.value.any { it.content == "first" } }

        // Returns the new public key, which must then be what the server hands out for bob.
        val newKey = bob.secureKeyStorageProvider.get().saveNewIdentityKeys()
        // The app republishes its keys when it restores the session.
        bob.authRepositoryProvider.get().restoreSession()
        await("republished") { runBlocking { alice.userRepositoryProvider.get().getUserById(bobId).getOrNull()?.publicKey } == newKey }
        // Bob reloads the chat with his new keys.
        b.loadChat(chatId, aliceId)

        // Alice's app starts again (its key cache is in memory) and opens the chat.
        val restarted = SingletonCImpl(ApplicationContextModule(context))
        // Nothing connects this graph's socket by itself.
        restarted.messageRepositoryProvider.get().connectWebSocket()
        val a2 = restarted.viewModel<ChatViewModel>(8)
        a2.loadChat(chatId, bobId)
        a2.sendMessage("second")
        await("warning") { a2.peerKeyChangedWarning.value }
        // The message is held: the warning is up and bob has not received "second".
        assertTrue(b.messages.value.none { it.content == "second" })
        a2.acceptNewPeerKeyAndResend()
        await("resent") { b.messages.value.any { it.content == "second" } }
    }

    /** FileProvider keeps its roots per authority for the process; each test here has a cache dir of its own. */
    private fun freshFileProvider() = (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /** The sender's own file, image (picked as content with its type) and voice note stand in its chat, and again when the chat is opened anew. */
    @Test
    fun theSendersOwnFileImageAndVoiceNoteShowInItsChat() {
        freshFileProvider()
        openChat()
        a.sendFile(context, Uri.fromFile(File(context.cacheDir, "notes.pdf").apply { writeBytes(ByteArray(3_000) { it.toByte() }) }))
        // Without this mapping the shadow MimeTypeMap has no type for "jpg".
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg")
        val photo = File(context.cacheDir, "shared/photo.jpg").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(2_000) { it.toByte() }) }
        // Picked content comes as the picker gives it: a provider URI, with the FileProvider's type.
        val picked = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", photo)
        a.sendFile(context, picked)
        a.startRecording(context)
        context.cacheDir.listFiles { f -> f.name.startsWith("voice_rec_") }!!.single().writeBytes(byteArrayOf(0, 0, 0, 24) + ByteArray(1_000) { it.toByte() })
        a.stopRecording()
        val own = setOf(MessageType.FILE, MessageType.IMAGE, MessageType.AUDIO)
        // Set equality: all three types must stand among alice's own messages, and no others.
        await("own attachments") { a.messages.value.filter { it.senderId == aliceId }.map { it.type }.toSet() == own }
        // A fresh view model loads the chat anew from storage.
        val reopened = alice.viewModel<ChatViewModel>(8)
        reopened.loadChat(chatId, bobId)
        await("after reopening") { reopened.messages.value.map { it.type }.toSet() == own }
    }

    /** From MainActivity: a file picked in the chat (the picker's content:// provider URI) uploads, and the contact gets its bytes intact. */
    @Test
    fun aFilePickedInTheChatReachesTheContactIntact() {
        freshFileProvider()
        openChat()
        val bytes = ByteArray(20_000) { (it * 13).toByte() }
        val file = File(context.cacheDir, "shared/trip.pdf").apply { parentFile!!.mkdirs(); writeBytes(bytes) }
        val picked = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        // Restarts MainActivity and points it at the chat.
        val scenario = rule.restart().onActivity { it.chatIdState.value = chatId }
        rule.waitFor(context.getString(R.string.chat_say_hello))
        rule.clickAttach()
        rule.onNodeWithText(context.getString(R.string.attach_file)).performClick()
        rule.waitForIdle()
        // Answers the picker that attach_file started with the provider URI.
        scenario.onActivity { shadowOf(it).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked)) } }
        // A non-null fileId marks the file message.
        await("file") { b.messages.value.any { it.fileId != null } }
        val received = b.messages.value.single { it.fileId != null }
        b.downloadFileForDisplay(context, received)
        await("download") { b.downloadedFiles.value[received.id] != null }
        assertArrayEquals(bytes, b.downloadedFiles.value[received.id]!!.readBytes())
        scenario.close()
    }

    /** A received file, once downloaded, opens with ACTION_VIEW through the app's FileProvider, which serves its bytes. */
    @Test
    fun aDownloadedFileOpensThroughTheFileProvider() {
        freshFileProvider()
        openChat()
        val bytes = ByteArray(5_000) { (it * 7).toByte() }
        a.sendFile(context, Uri.fromFile(File(context.cacheDir, "plan.pdf").apply { writeBytes(bytes) }))
        await("file") { b.messages.value.any { it.type == MessageType.FILE } }
        val received = b.messages.value.single { it.type == MessageType.FILE }
        b.downloadFileForDisplay(context, received)
        await("download") { b.downloadedFiles.value[received.id] != null }
        b.openFile(context, received)
        assertNull(b.errorMessage.value)
        val view = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", b.downloadedFiles.value[received.id]!!), view.data)
    }

    /** From MainActivity: Forward in a message's menu opens the dialog; the forward settles and reaches the second contact. */
    @Test
    fun forwardFromTheMessageMenuSettlesAndReachesTheContact() {
        val carol = StandInAccount("carol$tag").graph()
        val carolId = carol.registerAccount("carol$tag")
        // Carol's chat id is both ids sorted and joined by ":"; for example, "b2" and "a1" give
        // "a1:b2". It is loaded before the forward so it picks the message up.
        val carolChat = carol.viewModel<ChatViewModel>(8).apply { loadChat(listOf(aliceId, carolId).sorted().joinToString(":"), aliceId) }
        openChat()
        b.sendMessage("pass it on")
        rule.restart().onActivity { it.chatIdState.value = chatId }
        rule.waitFor("pass it on")
        // The long click through its semantics action opens the message menu.
        rule.onNode(hasText("pass it on") and hasClickAction()).performSemanticsAction(SemanticsActions.OnLongClick)
        rule.waitFor(context.getString(R.string.forward))
        rule.onNodeWithText(context.getString(R.string.forward)).performClick()
        // Both the field and the button are taken from inside the dialog, not the menu's Forward
        // item.
        rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput(carolId)
        rule.onNode(hasText(context.getString(R.string.forward)) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        rule.waitForIdle()
        await("forwarded") { carolChat.messages.value.any { it.content == "pass it on" } }
    }
}
