/*
 * Acts as the body of a DisposableEffect. Built from a View, it sets keepScreenOn to the flag.
 * Built from a Context, it may take a proximity wake lock. Each path passes its target or lock to
 * a DisposeAction, which becomes the effect's result.
 */
package app.ui.call

import android.content.Context
import android.os.PowerManager
import android.view.View

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

import kotlin.jvm.internal.Ref

class ScreenOnEffect private constructor(
    val kind: Int,
    val keepOn: Boolean,
    val target: Any,
) : (DisposableEffectScope) -> DisposableEffectResult {

    /**
     * A Context selects kind 1, the wake-lock path.
     */
    constructor(context: Context, keepOn: Boolean) : this(1, keepOn, context)

    /**
     * A View selects kind 0, the keepScreenOn path.
     */
    constructor(view: View, keepOn: Boolean) : this(0, keepOn, view)

    override operator fun invoke(
        p1: DisposableEffectScope,
    ): DisposableEffectResult {
        val disposableEffect = p1
        when (kind) {
            0 -> {
                val view = target as View
                view.keepScreenOn = keepOn
                return DisposeAction(view, 0)
            }
            else -> {
                // The ObjectRef reaches the dispose action even when no lock is created, and its
                // element then stays null.
                val lockRef = Ref.ObjectRef<PowerManager.WakeLock?>()
                // The proximity lock turns the screen off near the ear; it is only taken when the flag is off.
                if (!keepOn) {
                    val powerManager = (target as Context).getSystemService(PowerManager::class.java)
                    // The service or the wake-lock level may be unavailable, and in that case no
                    // lock is taken.
                    if (powerManager != null && powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                        val lock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "messenger:call_proximity")
                        lockRef.element = lock
                        // The timeout caps the hold at one hour (3,600,000 ms). runCatching
                        // swallows any failure to acquire, so the effect still returns.
                        runCatching { lock.acquire(3600000L) }
                    }
                }
                return DisposeAction(disposableEffect, lockRef)
            }
        }
    }
}
