package app.ui.call

import android.os.PowerManager
import android.view.View
import androidx.compose.runtime.DisposableEffectResult
import kotlin.jvm.internal.Ref

/**
 * The dispose side of [ScreenOnEffect]: kind 0 clears the view's keep-screen-on flag, the other
 * kind releases the proximity wake lock if one was taken.
 */
class DisposeAction private constructor(private val view: View?, private val lock: Ref.ObjectRef<PowerManager.WakeLock?>?) :
    DisposableEffectResult {

    /**
     * The constructor decides the behaviour: this one only clears keepScreenOn, with any kind.
     */
    constructor(view: View, kind: Int) : this(view, null)

    constructor(scope: Any, lock: Ref.ObjectRef<PowerManager.WakeLock?>) : this(null, lock)

    override fun dispose() {
        view?.keepScreenOn = false
        // Released only while held; runCatching keeps a failing release from breaking disposal.
        runCatching { lock?.element?.takeIf { it.isHeld }?.release() }
    }
}
