/*
 * Initializes the WebRTC native library at most once per process, however many managers call it.
 */
package call.signaling

import android.content.Context
import org.webrtc.PeerConnectionFactory
import java.util.concurrent.atomic.AtomicBoolean

internal object WebRtcInitializer {
    private val initialized = AtomicBoolean(false)

    fun initialize(context: Context) {
        // compareAndSet lets exactly one caller through, even when calls race.
        if (!initialized.compareAndSet(false, true)) return
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(context.applicationContext)
                .setEnableInternalTracer(false)
                .createInitializationOptions(),
        )
    }
}
