package verification

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.camera.core.ImageProxy
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import app.camera.FrameAnalyzer
import app.ui.compose.QrBitmapRepository
import com.google.zxing.MultiFormatReader
import com.tortara.app.SingletonCImpl
import com.tortara.app.TypexApplication
import com.tortara.app.ViewModelSwitchingProvider
import com.tortara.app.testhost.StandInAccount
import com.tortara.app.testhost.StandInTypexApplication
import com.tortara.app.testhost.await
import com.tortara.app.ui.viewmodel.VerifyIdentityViewModel
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.tortara.app.R
import com.tortara.app.testhost.saveNewIdentityKeys
import com.tortara.app.testhost.clickChatMenu
import com.tortara.app.testhost.clickSend
import com.tortara.app.testhost.registerAccount
import com.tortara.app.testhost.restart
import com.tortara.app.testhost.viewModel
import com.tortara.app.testhost.waitFor
import com.tortara.app.ui.MainActivity
import com.tortara.app.ui.viewmodel.ChatViewModel
import com.tortara.app.ui.viewmodel.HomeViewModel
import kotlinx.coroutines.Dispatchers
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Verify identity: the safety number with a peer from the home server, its QR scanned through the camera's frame analyzer. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class VerifyIdentityTest {
    /**
     * The app's component, cast so the tests can reach its providers (auth, key storage, users)
     * without the UI.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(Dispatchers.Main)
    private val graph = ApplicationProvider.getApplicationContext<TypexApplication>().generatedComponent() as SingletonCImpl

    /** A camera frame whose luminance plane is the square [bitmap]'s brightness, turned [quarterTurns] quarters. */
    private fun frame(bitmap: Bitmap, quarterTurns: Int): ImageProxy {
        // One byte per pixel, rows unpadded: a 300×300 QR gives 90,000 bytes, and i = 301 is x =
        // 1, y = 1.
        val luma = ByteArray(bitmap.width * bitmap.height) { i ->
            var x = i % bitmap.width
            var y = i / bitmap.width
            // A quarter turn maps (x, y) to (y, width − 1 − x): with width 300, (0, 0) reads (0,
            // 299). Width serves as height, so the bitmap must be square.
            repeat(quarterTurns) { val turned = x; x = y; y = bitmap.width - 1 - turned }
            // Black and white only, so red equals brightness; toByte keeps the low 8 bits, storing
            // white 255 as −1.
            Color.red(bitmap.getPixel(x, y)).toByte()
        }
        // Row stride equals the width, as the luma has no padding; any other int asked of the
        // plane, pixel stride included, is 1.
        val plane = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy.PlaneProxy::class.java)) { _, m, _ ->
            when (m.name) { "getBuffer" -> ByteBuffer.wrap(luma); "getRowStride" -> bitmap.width; else -> 1 }
        }
        // Any call but planes, width and height, close() included, does nothing and gives null.
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy::class.java)) { _, m, _ ->
            when (m.name) { "getPlanes" -> arrayOf(plane as ImageProxy.PlaneProxy); "getWidth" -> bitmap.width; "getHeight" -> bitmap.height; else -> null }
        } as ImageProxy
    }

    /** The QR of [content] before the camera, turned a quarter more each frame until one is read: zxing's detector misses a few codes at one angle. */
    private fun scan(vm: VerifyIdentityViewModel, content: String) {
        val qr = runBlocking { QrBitmapRepository.renderQrBitmap(content, 300, Color.BLACK, Color.WHITE) }
        val scanned = mutableStateOf(false)
        // A read passes its text to verifyFingerprint and sets scanned, which ends the loop below.
        val analyzer = FrameAnalyzer(MultiFormatReader(), vm::verifyFingerprint, scanned, 1)
        for (quarterTurns in 0..3) if (!scanned.value) analyzer.analyze(frame(qr, quarterTurns))
        assertTrue("QR read", scanned.value)
        // Lets queued main-thread work run before isVerified is checked.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aScannedQrOfTheSafetyNumberVerifiesThePeerAndAnotherIsRefused() {
        runBlocking { graph.authRepositoryProvider.get().register("vera", "Vera", "Correct-Horse-9!", false) }
        val peer = StandInAccount("pete", StandInTypexApplication.server)
        val vm = ViewModelSwitchingProvider(graph, 21).get() as VerifyIdentityViewModel
        vm.loadUser(peer.id)
        await("peer loaded") { vm.otherUser.value != null }
        assertEquals(peer.id, vm.otherUser.value?.id)
        val safetyNumber = vm.fingerprint.value

        // Same length and characters, only in the wrong order: this must leave the peer
        // unverified.
        scan(vm, safetyNumber.reversed())
        assertFalse(vm.isVerified.value)
        scan(vm, safetyNumber)
        assertTrue(vm.isVerified.value)
        // Stored: a new load of the same key is still verified.
        val again = ViewModelSwitchingProvider(graph, 21).get() as VerifyIdentityViewModel
        again.loadUser(peer.id)
        await("peer loaded again") { again.otherUser.value != null }
        assertTrue(again.isVerified.value)
    }

    /**
     * Base 36 of the clock keeps user names apart between tests: 123456789 gives "21i3v9".
     */
    private val tag = System.nanoTime().toString(36)
    private fun text(id: Int) = ApplicationProvider.getApplicationContext<TypexApplication>().getString(id)

    /** Signed in from MainActivity, the user accepts [peer]'s contact request ([before] it is sent): the chat opens by its id alone. Their user ids. */
    private fun acceptedChat(peer: SingletonCImpl, before: (String, String) -> Unit = { _, _ -> }): Pair<String, String> {
        val me = graph.registerAccount("vic$tag")
        rule.restart()
        val peerId = peer.registerAccount("pia$tag")
        // Runs once both accounts exist and before the contact request, so key changes made here
        // precede the chat.
        before(me, peerId)
        peer.viewModel<HomeViewModel>(16).sendContactRequest(me)
        rule.waitFor(text(R.string.contact_request_accept))
        rule.onNodeWithText(text(R.string.contact_request_accept)).performClick()
        rule.waitFor(text(R.string.chat_empty_encrypted))
        rule.waitFor("pia$tag")
        return me to peerId
    }

    /** The safety number's first digits as the Verify screen shows them, once the peer's [publicKey] is loaded. */
    private fun safetyCode(peerId: String, publicKey: String? = null): String {
        val vm = ViewModelSwitchingProvider(graph, 21).get() as VerifyIdentityViewModel
        vm.loadUser(peerId)
        // Given a publicKey, waits for that exact key, not one loaded earlier.
        await("safety number") { vm.otherUser.value?.publicKey?.let { publicKey == null || it == publicKey } == true }
        // First 16 characters as four spaced rows: "1234567890123456" becomes "1 2 3 4\n5 6 7 8\n9
        // 0 1 2\n3 4 5 6".
        return vm.fingerprint.value.take(16).chunked(4).joinToString("\n") { it.toList().joinToString(" ") }
    }

    /** Verify from the menu of a chat opened by accepting a request shows the peer and the safety number (its QR's content). */
    @Test
    fun verifyFromAChatOpenedByAcceptingARequestShowsThePeer() {
        val peerId = acceptedChat(StandInAccount("pia$tag").graph()).second
        rule.clickChatMenu("pia$tag")
        rule.onNodeWithText(text(R.string.verify)).performClick()
        rule.waitFor(safetyCode(peerId))
        assertTrue(rule.onAllNodesWithText(text(R.string.err_comm_key_missing)).fetchSemanticsNodes().isEmpty())
    }

    /** The peer's new keys hold the next message; Verify, Mark as verified and back: the message goes out and no warning returns. */
    @Test
    fun verifyingAChangedKeySendsTheHeldMessage() {
        val peer = StandInAccount("pia$tag").graph()
        var newKey = ""
        val (me, peerId) = acceptedChat(peer) { _, peerId ->
            // The user's app met the peer's first keys in an earlier run; the peer then makes new ones.
            val keys = peer.secureKeyStorageProvider.get()
            // Pins the peer's current keys as already seen, so the ones made next count as a
            // change.
            graph.secureKeyStorageProvider.get().checkAndPinPeerKey(peerId, keys.getHybridSignatureKeyPair()!!.publicKey.secp256k1, keys.getHybridExchangeKeyPair()!!.publicKey.x25519)
            newKey = keys.saveNewIdentityKeys()
            peer.authRepositoryProvider.get().restoreSession()
            await("republished") { runBlocking { peer.userRepositoryProvider.get().getUserById(peerId).getOrNull()?.publicKey } == newKey }
        }
        // Both ids sorted and joined by a colon, the same on both sides: "b" and "a" give "a:b".
        val peerChat = peer.viewModel<ChatViewModel>(8).apply { loadChat(listOf(me, peerId).sorted().joinToString(":"), me) }

        rule.onNode(hasSetTextAction()).performTextInput("held")
        rule.clickSend()
        rule.waitFor(text(R.string.peer_key_changed_title))
        rule.onNodeWithText(text(R.string.verify)).performClick()
        rule.waitFor(text(R.string.use_key_button))
        // Passing newKey makes sure the code shown is for the new key, not the pinned one.
        rule.waitFor(safetyCode(peerId, newKey))
        rule.onNodeWithText(text(R.string.use_key_button)).performScrollTo().performClick()
        rule.onNodeWithContentDescription(text(R.string.close)).performClick()
        rule.waitForIdle()
        // The held message goes out only once the new key is used.
        await("held message at the peer") { peerChat.messages.value.any { it.content == "held" } }
        rule.waitForIdle()
        assertTrue(rule.onAllNodesWithText(text(R.string.peer_key_changed_title)).fetchSemanticsNodes().isEmpty())
    }
}
