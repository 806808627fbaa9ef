package app.ui.users

import androidx.compose.runtime.MutableState
import com.tortara.app.ui.viewmodel.NewChatViewModel

/**
 * Effect to handle debounced search. Invite codes are not searched.
 */
suspend fun DebouncedSearchEffect(viewModel: NewChatViewModel, query: MutableState<String>) {
    val q = query.value.trim()
    // Text starting with "grpinv" is treated as an invite code and never sent to search. Blank
    // text is skipped too.
    if (q.isNotBlank() && !q.startsWith("grpinv")) {
        // Waits 300 ms before searching. If the caller cancels this effect on the next keystroke,
        // only the last query is searched.
        kotlinx.coroutines.delay(300)
        viewModel.search(q)
    }
}
