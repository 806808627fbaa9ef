package app.ui.compose

import androidx.compose.foundation.text.KeyboardActionScope

/**
 * Keyboard-action callbacks that run [action], selected by [kind].
 *
 * Kinds 4 and 5 allow a null [action]; kind 6 takes a Boolean and runs
 * [action] only when it is true.
 */
class KeyboardActionLambda(
  val kind: Int,
  val action: Function0<*>?,
) : Function1<Any?, Unit> {
  override fun invoke(p1: Any?) {
    // Kinds 0 to 3 and every unlisted kind behave the same: a null action throws.
    when (kind) {
      0, 1, 2, 3 -> {
        p1 as KeyboardActionScope
        action!!.invoke()
      }
      4, 5 -> {
        p1 as KeyboardActionScope
        // A null action does nothing here, so kinds 4 and 5 can be built without one.
        action?.invoke()
      }
      // Here p1 is a Boolean, not a scope; false skips the action, and a null action throws only
      // when p1 is true.
      6 -> if (p1 as Boolean) action!!.invoke()
      else -> {
        p1 as KeyboardActionScope
        action!!.invoke()
      }
    }
  }
}
