/*
 * Lays out the in-call control buttons inside a flow row, choosing which buttons appear and which
 * can be clicked from the call's state values. Each button reads its icon, label and highlight
 * from one State, so changing that state recomposes the button. Click actions are remembered with
 * the view model as key, so the same action object is reused until a different view model is
 * passed. Most buttons are enabled only while callState is Connected.
 */
package app.ui.call

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Cameraswitch
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.RecordVoiceOver
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.VideocamOff
import androidx.compose.material.icons.filled.VoiceOverOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.ui.compose.StateClickAction
import com.tortara.app.R
import com.tortara.app.ui.viewmodel.CallViewModel

// Each CallViewModelAction's index selects which view model operation the button triggers.
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FlowRowScope.CallControlsContent(
    isVideoCall: Boolean,
    viewModel: CallViewModel,
    isMuted: State<Boolean>,
    callState: State<CallViewModel.CallState>,
    isVoiceOverOn: State<Boolean>,
    isVideoOn: State<Boolean>,
    isSpeakerOn: State<Boolean>,
    isAddPeopleDialogOpen: MutableState<Boolean>
) {
    // Mic toggle: enabled once the call has connected. Index 3 picks the view model operation.
    CallControlButton(
        icon = if (isMuted.value) Icons.Default.MicOff else Icons.Default.Mic,
        label = if (isMuted.value) stringResource(R.string.unmute) else stringResource(R.string.mute),
        isActive = isMuted.value,
        enabled = callState.value == CallViewModel.CallState.Connected,
        action = remember(viewModel) { CallViewModelAction(viewModel, 3) }
    )
    // Voice-over toggle. The icon and label show what a click will do, while isActive mirrors the
    // current state. Like mute, it is enabled once connected and uses index 4.
    CallControlButton(
        icon = if (isVoiceOverOn.value) Icons.Default.VoiceOverOff else Icons.Default.RecordVoiceOver,
        label = stringResource(if (isVoiceOverOn.value) R.string.turn_off_voice_over else R.string.turn_on_voice_over),
        isActive = isVoiceOverOn.value,
        enabled = callState.value == CallViewModel.CallState.Connected,
        action = remember(viewModel) { CallViewModelAction(viewModel, 4) }
    )
    // Video calls always get a camera toggle. Audio calls show an upgrade button instead, and only
    // after the call has connected.
    if (isVideoCall) {
        // isActive is the inverse of isVideoOn. With the camera off, the button shows VideocamOff,
        // the label offers to turn the camera on, and it is highlighted.
        CallControlButton(
            icon = if (isVideoOn.value) Icons.Default.Videocam else Icons.Default.VideocamOff,
            label = if (isVideoOn.value) stringResource(R.string.turn_off_camera) else stringResource(R.string.turn_on_camera),
            isActive = !isVideoOn.value,
            enabled = callState.value == CallViewModel.CallState.Connected,
            action = remember(viewModel) { CallViewModelAction(viewModel, 5) }
        )
    } else if (callState.value == CallViewModel.CallState.Connected) {
        // Shown only for a connected audio call. Its enabled flag is fixed at false whatever the
        // state, and it carries index 6.
        CallControlButton(
            icon = Icons.Default.Videocam,
            label = stringResource(R.string.upgrade_to_video_call),
            isActive = false,
            enabled = false,
            action = remember(viewModel) { CallViewModelAction(viewModel, 6) }
        )
    }
    // Speaker has one icon and label; only isActive shows whether it is on. Enabled, like mute,
    // once connected.
    CallControlButton(
        icon = Icons.Default.VolumeUp,
        label = stringResource(R.string.speaker),
        isActive = isSpeakerOn.value,
        enabled = callState.value == CallViewModel.CallState.Connected,
        action = remember(viewModel) { CallViewModelAction(viewModel, 7) }
    )
    // Shown only once connected. It is enabled only for video calls, so audio calls see it
    // disabled.
    if (callState.value == CallViewModel.CallState.Connected) {
        // Unlike the other buttons, this action wraps the dialog's MutableState, not the view
        // model. Its remember has no key, so the action is built once and keeps the first
        // MutableState passed in.
        CallControlButton(
            icon = Icons.Default.PersonAdd,
            label = stringResource(R.string.add_people),
            isActive = false,
            enabled = isVideoCall,
            action = remember { StateClickAction(isAddPeopleDialogOpen, 11) }
        )
    }
    if (isVideoCall) {
        // Switch camera appears only while a video call's camera is on and is enabled once
        // connected.
        if (isVideoOn.value) {
            CallControlButton(
                icon = Icons.Default.Cameraswitch,
                label = stringResource(R.string.switch_camera),
                isActive = false,
                enabled = callState.value == CallViewModel.CallState.Connected,
                action = remember(viewModel) { CallViewModelAction(viewModel, 8) }
            )
        }
        // The end-call button exists only for video calls that have connected. Because it only
        // appears then, enabled is simply true.
        if (callState.value == CallViewModel.CallState.Connected) {
            CallControlButton(
                icon = Icons.Default.Call,
                label = stringResource(R.string.end_call),
                isActive = false,
                enabled = true,
                action = remember(viewModel) { CallViewModelAction(viewModel, 9) }
            )
        }
    }
}
