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
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Verify identity: the safety number with a peer from the home server, its QR scanned through the camera's frame analyzer. */
@RunWith(RobolectricTestRunner::class)
class VerifyIdentityTest {
    private val graph = ApplicationProvider.getApplicationContext<TypexApplication>().generatedComponent() as SingletonCImpl

    /** A camera frame whose luminance plane is [bitmap]'s brightness. */
    private fun frame(bitmap: Bitmap): ImageProxy {
        val luma = ByteArray(bitmap.width * bitmap.height) { i -> Color.red(bitmap.getPixel(i % bitmap.width, i / bitmap.width)).toByte() }
        val plane = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy.PlaneProxy::class.java)) { _, m, _ ->
            when (m.name) { "getBuffer" -> ByteBuffer.wrap(luma); "getRowStride" -> bitmap.width; else -> 1 }
        }
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy::class.java)) { _, m, _ ->
            when (m.name) { "getPlanes" -> arrayOf(plane as ImageProxy.PlaneProxy); "getWidth" -> bitmap.width; "getHeight" -> bitmap.height; else -> null }
        } as ImageProxy
    }

    private fun scan(vm: VerifyIdentityViewModel, content: String) {
        val qr = runBlocking { QrBitmapRepository.renderQrBitmap(content, 300, Color.BLACK, Color.WHITE) }
        FrameAnalyzer(MultiFormatReader(), vm::verifyFingerprint, mutableStateOf(false), 1).analyze(frame(qr))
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
}
