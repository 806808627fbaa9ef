/*
 * Shows a conference call screen in Jetpack Compose, driven by state flows collected from a
 * Hilt-provided view model. Participants are laid out as a grid of tiles over a cropped background
 * image, with a row of call controls and an end-call button below the grid. Every button forwards
 * straight to a view model method, and the screen redraws when the resulting flow values change.
 * Each tile shows either a WebRTC video view or an avatar-based voice tile. Remote video tracks
 * are attached to their renderer, swapped when the track changes, and detached when the view is
 * released.
 */
@file:JvmName("ConferenceCallScreen")

package app.ui.call

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Cameraswitch
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.RecordVoiceOver
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.VoiceOverOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import app.ui.compose.Avatar
import app.ui.dialog.InviteDialog
import app.ui.theme.AppColors
import app.ui.theme.Stroke
import com.tortara.app.R
import com.tortara.app.ui.viewmodel.ConferenceCallViewModel
import java.util.Locale
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

/**
 * Main entry point for the screen; onCallEnded is how the caller leaves it, and it fires only from
 * the effect below, never directly from the hang-up button.
 */
@Composable
fun ConferenceCallScreen(
    onCallEnded: () -> Unit,
    model: ConferenceCallViewModel = hiltViewModel(),
) {
    // Each collectAsState reads the flow's current value and subscribes to it, so any change to
    // these six values recomposes this function.
    val participants by model.participants.collectAsState()
    val active by model.active.collectAsState()
    val isMuted by model.isMuted.collectAsState()
    val isVideo by model.isVideo.collectAsState()
    val voiceCloak by model.voiceCloak.collectAsState()
    val invitable by model.invitable.collectAsState()
    // The invite dialog's visibility is local UI state that lives only in this composition and
    // does not go through the view model.
    var showInvite by remember { mutableStateOf(false) }

    // Leave the screen once the conference is gone.
    LaunchedEffect(active) {
        // The effect restarts whenever active changes, so a null seen on the first composition
        // also triggers onCallEnded, not just a later drop to null.
        if (active == null) onCallEnded()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .paint(painterResource(R.drawable.call_background), contentScale = ContentScale.Crop),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp, vertical = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResourceSafe(R.string.conference_title),
                color = Color.White,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
            )
            // Shows the bare participant count with no label, and it includes the local user if
            // the view model lists them.
            Text(
                text = participants.size.toString(),
                color = Color.White.copy(alpha = 0.7f),
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(14.dp))
            // Grid width grows with the number of participants.
            val columns = when {
                participants.size <= 1 -> 1
                participants.size <= 4 -> 2
                else -> 3
            }
            // The weight lets the grid take all height left over by the header and controls, and
            // each row then splits that height equally.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // With 5 participants and 3 columns, chunked gives rows of 3 and 2, so there are
                // two rows of equal height.
                participants.chunked(columns).forEach { row ->
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        row.forEach { participant ->
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight(),
                            ) {
                                // The whole view model is passed down only so self tiles can call
                                // renderSelfInto.
                                ParticipantTile(participant, isVideo, model)
                            }
                        }
                        // Pad a short last row so tiles keep the same width.
                        repeat(columns - row.size) {
                            // In the 5-participant case, the second row gets 3 minus 2, so one
                            // spacer fills the empty third slot.
                            Spacer(Modifier.weight(1f))
                        }
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
            ) {
                // The icon, label and highlight flag all follow isMuted, so the button shows the
                // current state and its label names the action a tap will take.
                CallControlButton(
                    if (isMuted) Icons.Filled.MicOff else Icons.Filled.Mic,
                    stringResourceSafe(if (isMuted) R.string.unmute else R.string.mute),
                    isMuted,
                ) { model.toggleMute() }
                // Before video is on, this slot offers to enable it; once video is on, the same
                // slot becomes the camera switch.
                if (!isVideo) {
                    CallControlButton(
                        Icons.Filled.Videocam,
                        stringResourceSafe(R.string.call_video),
                        false,
                    ) { model.enableVideo() }
                } else {
                    CallControlButton(
                        Icons.Filled.Cameraswitch,
                        stringResourceSafe(R.string.call_switch_camera),
                        false,
                    ) { model.switchCamera() }
                }
                CallControlButton(
                    if (voiceCloak) Icons.Filled.VoiceOverOff else Icons.Filled.RecordVoiceOver,
                    stringResourceSafe(if (voiceCloak) R.string.voice_cloak_on else R.string.voice_cloak_off),
                    voiceCloak,
                ) { model.toggleVoiceCloak() }
                // Only opens the dialog; the actual invite happens in the dialog's callback below.
                CallControlButton(
                    Icons.Filled.PersonAdd,
                    stringResourceSafe(R.string.call_invite),
                    false,
                ) { showInvite = true }
            }
            Spacer(Modifier.height(20.dp))
            // Hanging up only asks the view model to end the call; leaving the screen waits for
            // active to turn null.
            CallButton(
                Icons.Filled.CallEnd,
                stringResourceSafe(R.string.end_call),
                AppColors.EndCall,
                72.dp,
            ) { model.hangUp() }
            Spacer(Modifier.height(8.dp))
        }
    }
    // The first callback invites the chosen selection and then closes the dialog, and the second
    // just closes it; both close paths reset the same flag.
    if (showInvite) {
        InviteDialog(
            invitable,
            { selected ->
                model.invite(selected)
                showInvite = false
            },
            { showInvite = false },
        )
    }
}

/**
 * Label shown over the bottom-left corner of a video tile; the local user gets the localized "you"
 * string instead of their name.
 */
@Composable
fun NameChip(p: ConferenceCallViewModel.Participant, modifier: Modifier) {
    Surface(
        modifier = modifier.padding(6.dp),
        shape = RoundedCornerShape(10.dp),
        color = Color(0xCC1B1733),
    ) {
        Text(
            text = if (p.isSelf) stringResourceSafe(R.string.you) else p.name,
            color = Color.White,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
        )
    }
}

/**
 * Chooses the tile layout for one participant based on the screen-wide video mode and whether that
 * participant has a track.
 */
@Composable
fun ParticipantTile(
    p: ConferenceCallViewModel.Participant,
    isVideoMode: Boolean,
    model: ConferenceCallViewModel,
) {
    val videoTrack = p.videoTrack
    // In video mode the self tile always shows a renderer, even without a track, because its
    // frames come through renderSelfInto rather than videoTrack; a remote participant with a null
    // track falls back to the voice tile.
    val showVideo = isVideoMode && (videoTrack != null || p.isSelf)
    if (showVideo) {
        // Video tile: video renderer with a name chip overlay.
        Surface(
            modifier = Modifier.fillMaxSize(),
            shape = RoundedCornerShape(18.dp),
            color = Color.Black.copy(alpha = 0.35f),
            border = BorderStroke(1.dp, Stroke),
        ) {
            Box(modifier = Modifier.fillMaxSize()) {
                if (p.isSelf) {
                    // Self-preview: the view model attaches the local
                    // capturer to this SurfaceViewRenderer.
                    AndroidView(
                        modifier = Modifier.fillMaxSize(),
                        factory = { ctx ->
                            SurfaceViewRenderer(ctx).apply {
                                setEnableHardwareScaler(true)
                                // Aspect fill keeps the tile fully covered and crops the frame
                                // edges instead of letterboxing.
                                setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
                                setZOrderMediaOverlay(false)
                                setZOrderOnTop(false)
                            }
                        },
                        update = { renderer ->
                            model.renderSelfInto(renderer)
                        },
                    )
                } else {
                    // Remote: the participant's video track renders into this view.
                    AndroidView(
                        modifier = Modifier.fillMaxSize(),
                        factory = { ctx ->
                            SurfaceViewRenderer(ctx).apply {
                                // Set up once, as the self preview is; onRelease releases it.
                                init(null, null)
                                setEnableHardwareScaler(true)
                                setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
                                // Remote surfaces are marked as media overlays while the self
                                // preview is not, so when surface views overlap, the remote ones
                                // draw above the self preview.
                                setZOrderMediaOverlay(true)
                                setZOrderOnTop(false)
                            }
                        },
                        update = { renderer ->
                            val previous = renderer.tag as? VideoTrack
                            if (previous != null && previous !== videoTrack) previous.removeSink(renderer)
                            videoTrack?.addSink(renderer)
                            renderer.tag = videoTrack
                        },
                        onRelease = { renderer ->
                            (renderer.tag as? VideoTrack)?.removeSink(renderer)
                            renderer.tag = null
                            renderer.release()
                        },
                    )
                }
                // Declared after the renderer inside the Box, so the chip draws on top of the
                // video.
                NameChip(p, Modifier.align(Alignment.BottomStart))
            }
        }
    } else {
        // Voice tile = avatar + name + status.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Avatar with a progress ring while connecting.
                Box(contentAlignment = Alignment.Center) {
                    // The initials are the first two characters of the name, uppercased with
                    // Locale.ROOT so the result does not depend on the device language; for
                    // example, "anna" becomes "AN".
                    Avatar(
                        avatar = p.avatar,
                        initials = p.name.take(2).uppercase(Locale.ROOT),
                        size = 84.dp,
                    )
                    // The 92 dp ring sits 4 dp outside the 84 dp avatar on each side, and it is
                    // never shown for the local user.
                    if (p.connecting && !p.isSelf) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(92.dp),
                            color = Color.White,
                            strokeWidth = 2.dp,
                        )
                    }
                }
                Spacer(Modifier.height(10.dp))
                Text(
                    text = if (p.isSelf) stringResourceSafe(R.string.you) else p.name,
                    color = Color.White,
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.SemiBold,
                )
                // The self tile gets an empty status line, but its color below still depends on
                // connecting.
                val statusText = when {
                    p.isSelf -> ""
                    p.connecting -> stringResourceSafe(R.string.status_connecting)
                    else -> stringResourceSafe(R.string.status_connected)
                }
                // Connecting uses dimmed white, and any other state uses the online color.
                Text(
                    text = statusText,
                    color = if (p.connecting) Color.White.copy(alpha = 0.7f) else AppColors.Online,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

/**
 * Delegates directly to stringResource with no extra handling, so an unknown id fails just as
 * stringResource would.
 */
@Composable
fun stringResourceSafe(id: Int): String = stringResource(id)
