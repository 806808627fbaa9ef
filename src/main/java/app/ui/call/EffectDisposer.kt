package app.ui.call

import android.os.PowerManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalView

/**
 * Держать экран включённым пока идёт звонок и отпустить wake lock при уходе с экрана.
 */
@Composable
fun EffectDisposer(wakeLock: PowerManager.WakeLock?) {
    val view = LocalView.current
    // Keyed on Unit, so the flag is set once and cleared only when this leaves composition.
    DisposableEffect(Unit) {
        view.keepScreenOn = true
        onDispose {
            view.keepScreenOn = false
        }
    }
    // A new wakeLock disposes the old effect first, releasing the previous lock.
    DisposableEffect(wakeLock) {
        var heldLock = wakeLock
        onDispose {
            // Ошибки при освобождении игнорируются
            runCatching {
                val lock = heldLock
                // Releasing a lock that is not held throws, so the check comes first.
                if (lock != null && lock.isHeld) {
                    lock.release()
                }
            }
        }
    }
}
