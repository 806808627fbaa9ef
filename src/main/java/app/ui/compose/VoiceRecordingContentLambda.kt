/*
 * Draws one row of the recording overlay from state the caller owns. It keeps no state itself: it
 * reads pulse and elapsed and passes taps to onCancel and onSend. pulse.value and
 * elapsed.longValue are read during composition, so any change to either state recomposes the row,
 * and the dot and the clock update with no extra wiring.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Body of the recording overlay: cancel, the pulsing red dot, the elapsed time (the ticker counts
 * seconds), the live waveform and the send button on the accent gradient.
 */
@Composable
fun VoiceRecordingContentLambda(
    dangerColor: Color,
    onCancel: () -> Unit,
    accentBrush: Brush,
    onSend: () -> Unit,
    pulse: State<Float>,
    elapsed: MutableLongState,
) {
    Row(Modifier.padding(horizontal = 8.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onCancel) { Icon(Icons.Default.Close, contentDescription = null, tint = dangerColor) }
        // The dot's opacity is the pulse value as given, and alpha expects 0 to 1, so the caller's
        // animation has to stay in that range.
        Box(Modifier.size(10.dp).alpha(pulse.value).background(dangerColor, CircleShape))
        Spacer(Modifier.width(8.dp))
        val seconds = elapsed.longValue
        // Shows whole minutes and zero-padded seconds. For example, 125 gives 125 / 60 = 2 and 125
        // % 60 = 5, shown as "2:05". Minutes are not capped, so 3600 shows "60:00".
        Text("%d:%02d".format(seconds / 60, seconds % 60), style = MaterialTheme.typography.labelLarge)
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the waveform all the width that the fixed-size items leave.
        WaveformVisualization(Modifier.weight(1f).height(32.dp))
        Spacer(Modifier.width(12.dp))
        // clip comes before background and clickable, so the gradient and the click ripple are
        // drawn only inside the circle.
        Box(
            Modifier.size(44.dp).clip(CircleShape).background(accentBrush).clickable(onClick = onSend),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.AutoMirrored.Filled.Send, contentDescription = null, tint = Color.White)
        }
    }
}
