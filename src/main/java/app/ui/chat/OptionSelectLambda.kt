package app.ui.chat

import androidx.compose.runtime.MutableState
import com.tortara.app.ui.viewmodel.ChatViewModel

/**
 * Choice of a disappearing-message time in the timer sheet (a row click or its radio button): marks
 * the option selected and applies it to the chat. The id only tells the two call sites apart.
 */
class OptionSelectLambda(
    private val viewModel: ChatViewModel,
    private val seconds: Long,
    private val selected: MutableState<Long>,
    private val id: Int,
) : () -> Unit {
    /**
     * The local state moves the radio mark, and setDisappearing applies the same seconds to the
     * chat.
     */
    override fun invoke() {
        selected.value = seconds
        viewModel.setDisappearing(seconds)
    }
}
