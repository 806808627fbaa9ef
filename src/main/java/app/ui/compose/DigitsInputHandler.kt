package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * Text change handler that accepts the input only when it has at most
 * 8 characters, all of them digits; accepted input is stored and the
 * error is cleared.
 */
class DigitsInputHandler(
    val textState: MutableState<String>,
    val errorState: MutableState<String?>,
    val mode: Int,
) : (String) -> Unit {
    /**
     * Input that fails the check is dropped, leaving the text and error unchanged, so "123456789"
     * or "12a" keeps the previous value.
     */
    override operator fun invoke(it: String) {
        // Both branches apply the same rule, so mode has no effect on the result.
        when(mode) {
            0 -> {
                // isDigit accepts any Unicode digit, not only ASCII 0 to 9.
                if (it.length <= 8 && it.all { c -> c.isDigit() }) {
                    textState.value = it
                    errorState.value = null
                }
            }

            else -> {
                if (it.length <= 8 && it.all { c -> c.isDigit() }) {
                    textState.value = it
                    errorState.value = null
                }
            }
        }
    }
}
