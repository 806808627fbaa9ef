package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * Change callback of a text field or check box: writes the new value into its state. The id only
 * tells the call sites apart.
 */
class TextChangeHandler<T>(
    private val state: MutableState<T>,
    private val id: Int,
) : (T) -> Unit {
    /**
     * The value is written as given, with no trimming or checks.
     */
    override fun invoke(value: T) {
        state.value = value
    }
}
