/*
 * Turns the call state into the status line: a direction-and-kind text while a call rings in,
 * mm:ss while connected, and the error's own message on error. Toggle flags reach
 * CallControlsContent wrapped in rememberUpdatedState, so the controls read current values through
 * stable State objects. A request to add people goes through a local flag that an effect turns
 * into showConferenceList(true) and then clears. The lower half shows either the answer and
 * decline pair or the controls with the end button.
 */
package app.ui.call

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.compose.Avatar
import app.ui.theme.AppColors
import com.tortara.app.R
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.CallViewModel
import com.tortara.app.ui.viewmodel.CallViewModel.CallState
import java.util.Locale

/**
 * The call screen's foreground: the peer, the call's state or duration, then either the answer and
 * decline buttons of a ringing incoming call or the in-call controls with the end button.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CallScreenContent(
    withSpeaker: Boolean,
    autoAnswer: Boolean,
    isActuallyVideoCall: Boolean,
    callState: CallState,
    otherUser: User?,
    callDuration: Long,
    viewModel: CallViewModel,
    onCallEnded: () -> Unit,
    isSpeakerOn: Boolean,
    isVoiceCloak: Boolean,
    isVideoEnabled: Boolean,
    isMuted: Boolean,
    showConferenceList: (Boolean) -> Unit,
) {
    // A single State object that always holds the newest callState; CallEndEffect and the controls
    // read the current state through it.
    val state = rememberUpdatedState(callState)
    // An error stays on screen for a moment, then the call is closed.
    CallEndEffect(viewModel, onCallEnded, state)
    // Handed to the controls as isAddPeopleDialogOpen.
    val addPeople = remember { mutableStateOf(false) }
    // The effect relaunches whenever the flag changes. On true it opens the list and resets the
    // flag to false, so the next true is a new change and fires again; the relaunch on false does
    // nothing.
    LaunchedEffect(addPeople.value) {
        if (addPeople.value) {
            showConferenceList(true)
            addPeople.value = false
        }
    }
    // Empty when there is no peer, which also leaves the avatar initials empty.
    val name = otherUser?.displayName ?: ""
    val status = when (callState) {
        CallState.Incoming -> stringResource(if (isActuallyVideoCall) R.string.calls_incoming_video else R.string.calls_incoming_voice)
        CallState.Ringing -> stringResource(R.string.status_calling)
        CallState.Connecting -> stringResource(R.string.status_connecting)
        CallState.Reconnecting -> stringResource(R.string.calls_reconnecting)
        // callDuration is in seconds: 125 shows "02:05". Minutes are not capped, so 3725 shows
        // "62:05". Locale.ROOT keeps the digits ASCII.
        CallState.Connected -> "%02d:%02d".format(Locale.ROOT, callDuration / 60, callDuration % 60)
        CallState.Ended -> stringResource(R.string.calls_call_ended)
        is CallState.Error -> callState.message
        // Idle shows an empty status line.
        CallState.Idle -> ""
    }
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp, vertical = 48.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(24.dp))
        // The first two characters, upper-cased: "anna" gives "AN".
        Avatar(otherUser?.avatar, name.take(2).uppercase(Locale.ROOT), size = 112.dp)
        Spacer(Modifier.height(16.dp))
        Text(name, color = Color.White, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        Text(status, color = Color.White.copy(alpha = 0.8f), style = MaterialTheme.typography.bodyLarge)
        // This weighted spacer takes the free height and pushes the buttons to the bottom.
        Spacer(Modifier.weight(1f))
        // With autoAnswer on, an incoming call shows the in-call controls instead of answer and
        // decline.
        if (callState == CallState.Incoming && !autoAnswer) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                // Decline rejects and then closes the screen at once.
                CallButton(Icons.Filled.CallEnd, stringResource(R.string.noti_action_decline), AppColors.EndCall) {
                    viewModel.rejectCall()
                    onCallEnded()
                }
                // Accept leaves the screen open; the new call state recomposes it into the
                // controls.
                CallButton(Icons.Filled.Call, stringResource(R.string.noti_action_accept), AppColors.Online) {
                    viewModel.acceptCall()
                }
            }
        } else {
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                CallControlsContent(
                    isVideoCall = isActuallyVideoCall,
                    viewModel = viewModel,
                    isMuted = rememberUpdatedState(isMuted),
                    callState = state,
                    isVoiceOverOn = rememberUpdatedState(isVoiceCloak),
                    isVideoOn = rememberUpdatedState(isVideoEnabled),
                    isSpeakerOn = rememberUpdatedState(isSpeakerOn),
                    isAddPeopleDialogOpen = addPeople,
                )
            }
            Spacer(Modifier.height(24.dp))
            // Larger at 72dp. Unlike decline, it does not call onCallEnded here.
            CallButton(Icons.Filled.CallEnd, stringResource(R.string.end_call), AppColors.EndCall, 72.dp) {
                viewModel.endCall()
            }
        }
    }
}
