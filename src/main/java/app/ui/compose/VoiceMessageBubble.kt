/*
 * Draws a voice note bubble. voiceMessageBubble compares the player's active message id with this
 * message, and only on a match does it use the player's duration and position for progress,
 * seeking and the time label. audioWaveform draws 40 fixed-height bars through WaveformBars,
 * together with a repeating phase animation. playPauseButton switches its icon on the playing flag
 * and is disabled while the note downloads.
 */
package app.ui.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import app.audio.PlayerState
import app.ui.theme.AppColors
import com.tortara.app.domain.model.DecryptedMessage
import kotlin.math.abs
import kotlin.math.sin

/**
 * A voice note: play/pause, its waveform (played part in the strong colour) and the position. Only
 * the note the player holds shows progress; a tap on its waveform seeks there (milliseconds).
 */
@Composable
fun voiceMessageBubble(
    message: DecryptedMessage,
    isOwn: Boolean,
    playerState: PlayerState,
    isDownloading: Boolean,
    onPlay: () -> Unit,
    onSeek: (Long) -> Unit,
) {
    // Every other note shows a zero duration, empty progress, "0:00" and a play icon, even if the
    // player holds a position for another message.
    val isCurrent = playerState.activeMessageId == message.id
    val isPlaying = isCurrent && playerState.isPlaying
    val duration = if (isCurrent) playerState.duration else 0L
    // Progress is the position divided by the duration, clamped to 0–1. For example, 15000 of
    // 60000 ms gives 0.25. A zero duration gives 0 instead of dividing by zero.
    val progress = if (duration > 0) (playerState.currentPosition.toFloat() / duration).coerceIn(0f, 1f) else 0f
    // Own bubbles use white and others use the accent colour. The unplayed part uses the same
    // colour at 35% alpha.
    val active = if (isOwn) Color.White else AppColors.accent
    Row(Modifier.widthIn(min = 200.dp), verticalAlignment = Alignment.CenterVertically) {
        // The button is disabled while the note is downloading.
        playPauseButton(isPlaying, !isDownloading, active, onPlay)
        Spacer(Modifier.width(4.dp))
        audioWaveform(
            isPlaying, progress, active, active.copy(alpha = 0.35f),
            Modifier.weight(1f).height(32.dp).pointerInput(duration) {
                // The tap handler restarts whenever the duration changes, so it never seeks with a
                // stale value. A tap at 120 px of a 240 px waveform in a 60000 ms note seeks to
                // 30000. Taps do nothing while the duration is 0, which is the case for any note
                // that is not current.
                detectTapGestures { offset -> if (duration > 0) onSeek((offset.x / size.width * duration).toLong()) }
            },
        )
        Spacer(Modifier.width(8.dp))
        // Whole seconds are shown as m:ss with minutes uncapped, so 75000 ms prints "1:15" and
        // 3725000 ms prints "62:05".
        val seconds = (if (isCurrent) playerState.currentPosition else 0L) / 1000
        Text("%d:%02d".format(seconds / 60, seconds % 60), style = MaterialTheme.typography.labelSmall)
    }
}

/** The 40-bar waveform of a voice note; the bars pulse while it plays. */
@Composable
@JvmName("audioWaveform")
fun audioWaveform(isPlaying: Boolean, progress: Float, activeColor: Color, inactiveColor: Color, modifier: Modifier) {
    // A fixed bar profile: the notes carry no amplitude data.
    val amplitudes = remember { List(40) { i -> 0.3f + 0.7f * abs(sin(i * 0.55f) * sin(i * 0.23f + 1f)) } }
    // The phase runs linearly from 0 to 1 over 1200 ms and jumps back to 0, for as long as the
    // waveform is composed. WaveformBars receives it together with isPlaying.
    val phase = rememberInfiniteTransition(label = "waveform").animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(1200, easing = LinearEasing)),
        label = "phase",
    )
    // WaveformBars is built inside the draw block on every draw and gets the phase as a State
    // object rather than as a number.
    Canvas(modifier) { WaveformBars(amplitudes, progress, activeColor, isPlaying, inactiveColor, phase).invoke(this) }
}

/**
 * Shows a pause icon while playing and a play icon otherwise. A disabled button ignores clicks.
 */
@Composable
@JvmName("playPauseButton")
fun playPauseButton(isPlaying: Boolean, enabled: Boolean, tint: Color, onClick: () -> Unit) {
    IconButton(onClick = onClick, enabled = enabled) {
        Icon(if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow, contentDescription = null, tint = tint)
    }
}
