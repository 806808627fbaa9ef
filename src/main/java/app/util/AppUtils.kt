package app.util

import android.os.Handler
import android.os.Looper
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import app.ui.auth.EulaScreenContent
import app.ui.compose.ConferenceRingSurface

/** Screens and small helpers shared across the app, callable from Java as statics. */
object AppUtils {
    /** The licence agreement shown before first use; accepting and declining are the caller's. */
    @JvmStatic
    @Composable
    fun EulaScreen(onAccept: () -> Any?, onExit: () -> Any?) {
        // Whatever onAccept and onExit return is discarded; the wrappers adapt them to Unit
        // callbacks.
        Scaffold { inner -> EulaScreenContent({ onAccept() }, { onExit() }).Content(inner) }
    }

    /** The incoming-conference dialog of a group; dismissing it declines. */
    @JvmStatic
    @Composable
    fun ConferenceRingDialog(groupName: String, isVideo: Boolean, onAccept: () -> Unit, onDecline: () -> Unit) {
        Dialog(onDismissRequest = onDecline) { ConferenceRingSurface(isVideo, groupName, onAccept, onDecline)() }
    }

    /** Bytes of a hex string, two digits per byte. */
    @JvmStatic
    fun hexToBytes(hex: String): ByteArray = ByteArray(hex.length / 2) { hex.substring(2 * it, 2 * it + 2).toInt(16).toByte() }

    /** A handler on the main thread. */
    @JvmStatic
    fun getMainHandler(): Handler = Handler(Looper.getMainLooper())
}
