/*
 * Hides the swipe hint three seconds after a video call connects, but only if the hint is still
 * showing when the call connects.
 */
package app.ui.call

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.tortara.app.ui.viewmodel.CallViewModel
import kotlinx.coroutines.delay

/**
 * Скрыть подсказку свайпа через 3 сек после соединения.
 */
@Composable
fun ConnectedHintEffect(callState: State<CallViewModel.CallState>, showSwipeHint: MutableState<Boolean>, isVideoCall: Boolean) {
    // A state change before the three seconds pass cancels the delay, so the hint stays visible.
    LaunchedEffect(callState.value) {
        if (callState.value == CallViewModel.CallState.Connected && showSwipeHint.value && isVideoCall) {
            delay(3000)
            showSwipeHint.value = false
        }
    }
}
