/*
 * After the call state reaches Ended or Error, waits briefly and then calls onEnd; on Error it
 * also ends the call in the view model first.
 */
package app.ui.call

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import com.tortara.app.ui.viewmodel.CallViewModel
import kotlinx.coroutines.delay

/**
 * Обнаружение конца звонка.
 */
@Composable
fun CallEndEffect(viewModel: CallViewModel, onEnd: () -> Unit, callState: State<CallViewModel.CallState>) {
    // Restarts on every state change and cancels any pending delay, so an Ended state that changes
    // within one second never reaches onEnd.
    LaunchedEffect(callState.value) {
        if (callState.value == CallViewModel.CallState.Ended) {
            delay(1000)
            onEnd()
        } else if (callState.value is CallViewModel.CallState.Error) {
            delay(2500)
            viewModel.endCall()
            onEnd()
        }
    }
}
