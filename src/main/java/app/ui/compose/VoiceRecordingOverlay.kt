/*
 * Draws the panel shown during voice recording, plus a separate animated waveform.
 * VoiceRecordingOverlay remembers an elapsed-duration state and a pulse between 0.45 and 1, and
 * reruns DurationTicker whenever visible changes. It slides and fades a rounded card in and out,
 * and passes the colours, callbacks and both State objects to VoiceRecordingContentLambda.
 * WaveformVisualization stands alone: it runs twelve bar animations with different periods.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.modifier.ModifierHelpers
import app.ui.theme.AppColors
import app.ui.theme.ModifierFactory
import app.util.IndexedKeys

@Composable
fun VoiceRecordingOverlay(
    visible: Boolean,
    onCancel: () -> Unit,
    onSend: () -> Unit,
    modifier: Modifier = Modifier
) {
    // DurationTicker and the content receive the state object itself rather than a copied value.
    val durationMillis = remember { mutableLongStateOf(0L) }
    // Keyed on visible, so each toggle cancels the running effect and starts DurationTicker again
    // with the new flag.
    LaunchedEffect(visible) {
        DurationTicker(visible, durationMillis)
    }
    // The pulse is created outside AnimatedVisibility, so it keeps running while hidden. One rise
    // from 0.45 to 1 takes 650ms, and the reverse makes a 1.3s cycle.
    val pulseAnimation = rememberInfiniteTransition(label = "recording")
    // Kept as State so the content reads the pulse value itself
    val pulse = pulseAnimation.animateFloat(
        initialValue = 0.45f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(650, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "recPulse"
    )
    val dangerColor = Color(0xFFFF5470)
    val accentBrush = Brush.horizontalGradient(listOf(AppColors.gradientStart, AppColors.gradientEnd))
    // The lambdas return the content's full height, so the card slides up from one card-height
    // below and leaves the same way while fading.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = slideInVertically(initialOffsetY = { it }) +
            fadeIn(initialAlpha = 0f),
        exit = slideOutVertically(targetOffsetY = { it }) +
            fadeOut(targetAlpha = 0f)
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 8.dp),
            shape = RoundedCornerShape(28.dp),
            color = ModifierFactory.surfaceColor(),
            shadowElevation = 10.dp,
            border = BorderStroke(1.dp, ModifierFactory.borderBrush())
        ) {
            VoiceRecordingContentLambda(
                dangerColor,
                onCancel,
                accentBrush,
                onSend,
                pulse,
                durationMillis
            )
        }
    }
}

private const val WaveformBarCount = 12

@Composable
fun WaveformVisualization(modifier: Modifier) {
    val waveformTransition = rememberInfiniteTransition(label = "waveform")
    // Each bar lasts index*50+300 ms: bar 0 takes 300ms and bar 11 takes 850ms, so the bars drift
    // out of phase.
    val bars = List(WaveformBarCount) { index ->
        waveformTransition.animateFloat(
            initialValue = 0.3f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(index * 50 + 300, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse
            ),
            label = IndexedKeys.key(index, "bar")
        )
    }
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // Reading value here recomposes every frame. A value of 0.3 gives a 9.6dp bar, and 1 gives
        // the full 32dp.
        bars.forEach { barAnimation ->
            Box(
                modifier = ModifierHelpers.rounded(
                    Modifier
                        .width(4.dp)
                        .height(32.dp * barAnimation.value),
                    2
                ).background(
                    brush = Brush.verticalGradient(listOf(AppColors.gradientStart, AppColors.gradientEnd))
                )
            )
        }
    }
}
