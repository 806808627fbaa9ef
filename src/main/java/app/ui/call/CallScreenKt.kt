/*
 * Composable call UI: CallScreen collects the CallViewModel's state flows and starts, answers or
 * rejects the call when it first composes. It then stacks a full-screen remote video, a draggable
 * local preview, warning banners and a fading controls overlay on a painted background. CallButton
 * and CallControlButton are round labelled buttons built on Surface. While the view model reports
 * a video call, the screen keeps the display on and is pinned to portrait. The
 * SurfaceViewRenderers made by AndroidView are passed to the view model once they exist and
 * released through it when the screen leaves composition.
 */
@file:JvmName("CallScreenKt")

package app.ui.call

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.ui.zIndex
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VideocamOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import app.ui.theme.GradientAccentEnd
import app.ui.theme.GradientAccentStart
import app.ui.dialog.InviteDialog
import com.tortara.app.ui.viewmodel.CallViewModel
import kotlinx.coroutines.delay
import org.webrtc.SurfaceViewRenderer
import kotlin.math.roundToInt

/**
 * A circular Surface of the given size with the icon inside and a white label 8 dp below it.
 * CallIconContent receives the raw dp value of size as a float (64 for the default), not pixels.
 */
@Composable
@JvmName("CallButton")
fun CallButton(
    icon: ImageVector,
    label: String,
    containerColor: Color,
    size: Dp = 64.dp,
    onClick: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Surface(
            onClick = onClick,
            modifier = Modifier.size(size),
            shape = CircleShape,
            color = containerColor
        ) {
            CallIconContent(size = size.value, icon = icon, contentDescription = label)
        }
        Spacer(Modifier.height(8.dp))
        Text(text = label, color = Color.White, style = MaterialTheme.typography.labelMedium)
    }
}

@Composable
fun CallControlButton(
    icon: ImageVector,
    label: String,
    isActive: Boolean,
    enabled: Boolean = true,
    action: () -> Any?
) {
    val colors = MaterialTheme.colorScheme
    Column(
        modifier = Modifier.width(56.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Active takes priority over enabled, so an active button always uses the primary color.
        val bg = when {
            isActive -> colors.primary
            // An enabled, inactive button gets a translucent white fill, and a disabled one falls
            // back to surfaceVariant.
            enabled -> Color.White.copy(alpha = 0.2f)
            else -> colors.surfaceVariant
        }
        Surface(
            onClick = { action() },
            enabled = enabled,
            modifier = Modifier.size(48.dp),
            shape = CircleShape,
            color = bg
        ) {
            // CallControlIcon returns a value that is invoked at once with (), so the icon is
            // emitted here inside the Surface. whiteTint follows enabled and activeTint follows
            // isActive.
            CallControlIcon(
                icon = icon,
                contentDescription = label,
                whiteTint = enabled,
                activeTint = isActive
            )()
        }
        Spacer(Modifier.height(4.dp))
        // The label is 80% white when enabled and onSurfaceVariant when disabled; one line with
        // ellipsis keeps long labels inside the 56 dp column.
        Text(
            text = label,
            color = if (enabled) Color.White.copy(alpha = 0.8f) else colors.onSurfaceVariant,
            fontSize = 9.sp,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/**
 * An empty callId skips call setup, and only the autoAnswer effect can act, by answering at once.
 * withVideo forces the video layout before the view model reports a video call. On back press,
 * endCall runs before onCallEnded.
 */
@Composable
fun CallScreen(
    callId: String,
    userId: String,
    withVideo: Boolean,
    withSpeaker: Boolean,
    autoAnswer: Boolean,
    onCallEnded: () -> Unit,
    viewModel: CallViewModel = hiltViewModel()
) {
    val callState by viewModel.callState.collectAsState()
    val otherUser by viewModel.otherUser.collectAsState()
    val callDuration by viewModel.callDuration.collectAsState()
    val isMuted by viewModel.isMuted.collectAsState()
    val isSpeakerOn by viewModel.isSpeakerOn.collectAsState()
    val isVideoEnabled by viewModel.isVideoEnabled.collectAsState()
    val isVoiceCloak by viewModel.isVoiceCloak.collectAsState()
    val remoteVideoTrack by viewModel.remoteVideoTrack.collectAsState()
    val waitingCall by viewModel.waitingCall.collectAsState()
    val peerKeyChanged by viewModel.peerKeyChanged.collectAsState()
    val isVideoCallActive by viewModel.isVideoCall.collectAsState()
    
    // True when video was requested or the view model reports a video call. It drives the layout,
    // auto-hiding and the tap toggle, while keepScreenOn and orientation follow only
    // isVideoCallActive.
    val isActuallyVideoCall = withVideo || isVideoCallActive
    
    val context = LocalContext.current
    val view = LocalView.current
    var controlsVisible by remember { mutableStateOf(true) }
    var showConferenceList by remember { mutableStateOf(false) }
    val conferenceContacts by viewModel.conferenceContacts.collectAsState()
    
    // The dialog shows while the flag is true. Both of its callbacks close it by resetting the
    // flag, and CallScreenContent sets the flag through the setter passed to it.
    if (showConferenceList) {
        InviteDialog(
            contacts = conferenceContacts,
            onAdd = { viewModel.removeConferenceContact(it); showConferenceList = false },
            onDismiss = { showConferenceList = false }
        )
    }
    // Keep screen on during video call
    DisposableEffect(isVideoCallActive) {
        view.keepScreenOn = isVideoCallActive
        // onDispose runs on every key change as well as on leaving the screen, so the flag is
        // cleared before the effect applies the new value.
        onDispose { view.keepScreenOn = false }
    }
    // Pin Activity to portrait during video calls
    DisposableEffect(isVideoCallActive) {
        val activity = context as? android.app.Activity
        if (isVideoCallActive) {
            activity?.requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Orientation goes back to unspecified on each key change or disposal, which also undoes
        // the portrait pin when the call stops being video. If the context is not an Activity,
        // both steps do nothing.
        onDispose {
            activity?.requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }
    
    // The renderers are created by the AndroidView factories below and held here so the effects
    // can hand them to the view model and release them. Each onRelease resets its renderer to
    // null.
    var localVideoRenderer by remember { mutableStateOf<SurfaceViewRenderer?>(null) }
    var remoteVideoRenderer by remember { mutableStateOf<SurfaceViewRenderer?>(null) }

    // Get screen dimensions for robust offsets
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // Screen size in pixels, used as drag bounds for the preview; for example, 360 dp at density 3
    // gives 1080 px.
    val screenWidthPx = with(density) { configuration.screenWidthDp.dp.toPx() }
    val screenHeightPx = with(density) { configuration.screenHeightDp.dp.toPx() }
    val pipWidthPx = with(density) { 120.dp.toPx() }
    val marginPx = with(density) { 16.dp.toPx() }
    val topMarginPx = with(density) { 48.dp.toPx() }

    // Preview position state
    var previewOffsetX by remember { mutableFloatStateOf((screenWidthPx - pipWidthPx - marginPx).coerceAtLeast(0f)) }
    // The preview starts 48 dp from the top. The X value just above puts it 16 dp from the right
    // edge: with a 1080 px width, a 360 px preview and a 48 px margin, X is 672. remember keeps
    // the dragged position across recompositions.
    var previewOffsetY by remember { mutableFloatStateOf(topMarginPx) }

    // Initiate call on entry
    LaunchedEffect(callId, userId) {
        // A non-empty callId runs setup. With autoAnswer, a caller name different from userId
        // leads only to rejectCall. Otherwise the peer name is set, and initiateCall runs unless
        // expectsIncomingWaitState returns true for this call.
        if (callId.isNotEmpty()) {
            if (autoAnswer && (viewModel.callerName != userId)) {
                viewModel.rejectCall()
                return@LaunchedEffect
            }
            viewModel.setPeerName(userId)
            if (!viewModel.expectsIncomingWaitState(callId, autoAnswer)) {
                viewModel.initiateCall(callId, withVideo, withSpeaker)
            }
        }
    }

    // Keyed only on autoAnswer, separate from setup. It answers when there is no callId or when
    // the caller name equals userId, the same comparison that triggers rejection above.
    LaunchedEffect(autoAnswer) {
        if (autoAnswer && (callId.isEmpty() || viewModel.callerName == userId)) {
            viewModel.answerCall()
        }
    }

    // Back press ends the call in the view model before notifying the caller, instead of only
    // leaving the screen.
    BackHandler {
        viewModel.endCall()
        onCallEnded()
    }

    // Auto-hide controls after 5s
    LaunchedEffect(callState, controlsVisible) {
        // The effect is keyed on callState and controlsVisible, so each show restarts the 5000 ms
        // timer and a state change cancels a pending one. It hides controls only during a
        // connected video call.
        if (controlsVisible && isActuallyVideoCall && callState is CallViewModel.CallState.Connected) {
            delay(5000)
            controlsVisible = false
        }
    }

    // Hand renderers to the ViewModel once created
    LaunchedEffect(localVideoRenderer) {
        // Keyed on the renderer instance, so a renderer recreated after a release is attached
        // again; null is skipped.
        localVideoRenderer?.let { viewModel.attachLocalRenderer(it) }
    }
    LaunchedEffect(remoteVideoRenderer) {
        remoteVideoRenderer?.let { viewModel.attachRemoteRenderer(it) }
    }

    // Release renderers when leaving the screen
    DisposableEffect(Unit) {
        onDispose {
            // The lambda reads the renderer state at disposal time, so whatever renderers are held
            // then are passed, and either may be null.
            viewModel.releaseRenderers(localVideoRenderer, remoteVideoRenderer)
        }
    }

    // Tapping the background toggles the controls only during a connected video call; in every
    // other state the click handler is disabled.
    val isInCall = isActuallyVideoCall && callState is CallViewModel.CallState.Connected
    Box(
        modifier = Modifier
            .fillMaxSize()
            .paint(painterResource(2131230807), contentScale = ContentScale.Crop)
            .clickable(enabled = isInCall) {
                controlsVisible = !controlsVisible
            }
    ) {
        // The key-change warning has zIndex 11, above the waiting-call banner at 10, so when both
        // are at the top the warning is drawn over the banner.
        if (peerKeyChanged) {
            Surface(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .zIndex(11f)
                    .fillMaxWidth()
                    .padding(12.dp),
                shape = RoundedCornerShape(16.dp),
                color = Color(0xFFE74C3C),
                tonalElevation = 8.dp
            ) {
                Text(
                    text = "⚠️ ${context.getString(app.domain.crypto.CryptoErrorFormatter.WARNING_PEER_KEY_CHANGED)}",
                    modifier = Modifier.padding(12.dp),
                    style = MaterialTheme.typography.bodyMedium,
                    color = Color.Black
                )
            }
        }
        // Copied to a local val so the null check can smart-cast; a delegated state property
        // cannot be smart-cast.
        val currentWaitingCall = waitingCall
        if (currentWaitingCall != null) {
            Surface(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .zIndex(10f)
                    .fillMaxWidth()
                    .padding(12.dp),
                shape = RoundedCornerShape(16.dp),
                color = MaterialTheme.colorScheme.surfaceVariant,
                tonalElevation = 8.dp
            ) {
                WaitingCallRow(viewModel, currentWaitingCall)()
            }
        }

        if (isActuallyVideoCall) {
            // Remote video appears only once the call is connected, but the local preview shows
            // for the whole video call. Each factory reuses a renderer still held in state, or
            // else creates one and stores it so the effects above attach it.
            if (callState is CallViewModel.CallState.Connected) {
                // Remote Video Full Screen
                AndroidView(
                    factory = { 
                        val renderer = remoteVideoRenderer ?: SurfaceViewRenderer(it)
                        remoteVideoRenderer = renderer
                        renderer
                    },
                    modifier = Modifier.fillMaxSize(),
                    onRelease = {
                        remoteVideoRenderer = null
                    }
                )
            }
            
            // Local Video Preview (Draggable)
            Box(
                modifier = Modifier
                    .offset { IntOffset(previewOffsetX.roundToInt(), previewOffsetY.roundToInt()) }
                    .size(120.dp, 160.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .pointerInput(Unit) {
                        detectDragGestures { change, dragAmount ->
                            change.consume()
                            // The position is clamped so the preview stays on screen. Here size is
                            // the pointer region's size in pixels, so with a 1080 px screen and a
                            // 360 px preview, X ranges from 0 to 720.
                            previewOffsetX = (previewOffsetX + dragAmount.x).coerceIn(0f, screenWidthPx - size.width)
                            previewOffsetY = (previewOffsetY + dragAmount.y).coerceIn(0f, screenHeightPx - size.height)
                        }
                    }
            ) {
                // With video off, the preview keeps its place and shows a VideocamOff placeholder.
                // Removing the AndroidView triggers onRelease, which sets the local renderer to
                // null.
                if (isVideoEnabled) {
                    AndroidView(
                        factory = { 
                            val renderer = localVideoRenderer ?: SurfaceViewRenderer(it)
                            localVideoRenderer = renderer
                            renderer
                        },
                        modifier = Modifier.fillMaxSize(),
                        onRelease = {
                            localVideoRenderer = null
                        }
                    )
                } else {
                    Box(
                        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surfaceVariant),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(Icons.Default.VideocamOff, null, modifier = Modifier.size(32.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
            }
        }

        // Dark Overlay / Background
        val isConnected = isInCall
        // The gradient comes after the video in the Box, so it is drawn over the background and
        // the local preview whenever a connected video call is not in progress.
        if (!isConnected) {
            Box(
                modifier = Modifier.fillMaxSize().background(
                    Brush.verticalGradient(
                        colors = listOf(MaterialTheme.colorScheme.background, GradientAccentStart.copy(alpha = 0.3f), GradientAccentEnd.copy(alpha = 0.3f))
                    )
                )
            )
        }

        // Floating Controls / UI
        AnimatedVisibility(
            visible = controlsVisible || !isActuallyVideoCall || !isConnected,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // Controls stay visible for voice calls and before connection. Only a connected video
            // call lets them fade out, through the tap toggle or the 5 s timer.
            CallScreenContent(
                withSpeaker = withSpeaker,
                autoAnswer = autoAnswer,
                isActuallyVideoCall = isActuallyVideoCall,
                callState = callState,
                otherUser = otherUser,
                callDuration = callDuration,
                viewModel = viewModel,
                onCallEnded = onCallEnded,
                isSpeakerOn = isSpeakerOn,
                isVoiceCloak = isVoiceCloak,
                isVideoEnabled = isVideoEnabled,
                isMuted = isMuted,
                showConferenceList = { showConferenceList = it }
            )
        }
    }
}
