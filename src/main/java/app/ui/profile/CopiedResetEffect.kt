package app.ui.profile

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Clears the copied flag again after a short delay.
class CopiedResetEffect(private val copiedState: MutableState<Boolean>) {
    suspend operator fun invoke() {
        // Does nothing when the flag is already false, so no delay is started.
        if (copiedState.value) {
            delay(1500L)
            copiedState.value = false
        }
    }
}
