/*
 * Animates the list to item 0, but only when the message list holds at least one message.
 */
package app.ui.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

class ScrollToTopEffect(private val listState: LazyListState, private val messages: State<List<Any>>) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (messages.value.isNotEmpty()) listState.animateScrollToItem(0)
    }
}
