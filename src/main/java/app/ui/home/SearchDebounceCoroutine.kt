package app.ui.home

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal class SearchDebounceCoroutine(
    val query: MutableState<String>,
    val onSearch: (String) -> Unit
) {
    internal suspend fun invoke() {
        val trimmed = query.value.trim()
        // Only search for at least two characters, after a short pause in typing.
        if (trimmed.length >= 2) {
            // A new keystroke that cancels this coroutine during the delay drops this search.
            delay(350L)
            onSearch(trimmed)
        }
    }
}
