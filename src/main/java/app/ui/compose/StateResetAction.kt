package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * A click that resets two states at once; [kind] tells the call sites apart.
 * Kind 0 is the back button of the app lock setup's pattern step: the dialog returns to its menu
 * and a half-entered first drawing is dropped. (The kinds of the login, group info, settings and
 * chat menu call sites come with those files.)
 */
class StateResetAction(
    private val first: MutableState<*>,
    private val second: MutableState<*>,
    private val kind: Int
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            // Kind 0 needs first to hold a String and second to accept null. The casts are
            // unchecked, so a wrong state fails only when its value is read.
            0 -> {
                (first as MutableState<String>).value = "menu"
                (second as MutableState<Any?>).value = null
            }
        }
    }
}
