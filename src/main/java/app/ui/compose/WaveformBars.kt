/*
 * Draws an audio waveform as one rounded vertical bar per amplitude. Bars up to the playback
 * progress get the active color and pulse with an animated phase, and a thin playhead line is
 * drawn on top.
 */
package app.ui.compose

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.sin

internal class WaveformBars(
    private val amplitudes: List<Float>,
    private val progress: Float,
    private val activeColor: Color,
    private val animate: Boolean,
    private val inactiveColor: Color,
    private val phase: State<Float>
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // The width is split into 40 slots whatever the amplitude count: a width of 400 gives
        // slots of 10, a gap of 3 and bars 7 wide.
        val barWidth = scope.size.width / 40
        val gap = barWidth * 0.3f
        val barW = barWidth - gap
        amplitudes.forEachIndexed { i, amp ->
            val x = i * barWidth + gap / 2
            // Bar i counts as played when i/40 ≤ progress, so progress 0.5 marks bars 0 through
            // 20.
            val isRevealed = i.toFloat() / 40 <= progress
            // Played bars pulse with the animation phase, each bar shifted by its index
            val pulse = if (animate && isRevealed) {
                // The factor swings between 0.4 and 1.0, so a pulsing bar never drops below 40% of
                // its amplitude.
                amp * (sin((i * 0.3 + phase.value * 2f * PI).toFloat()) * 0.3f + 0.7f)
            } else {
                amp
            }
            val barH = scope.size.height * pulse * 0.8f
            val top = (scope.size.height - barH) / 2f
            scope.drawLine(
                if (isRevealed) activeColor else inactiveColor,
                Offset(x + barW / 2, top),
                Offset(x + barW / 2, top + barH),
                strokeWidth = barW,
                cap = StrokeCap.Round
            )
        }
        if (progress > 0f) {
            val lineX = scope.size.width * progress
            scope.drawLine(
                activeColor,
                Offset(lineX, 0f),
                Offset(lineX, scope.size.height),
                strokeWidth = with(scope) { 2.dp.toPx() },
                cap = StrokeCap.Round
            )
        }
    }
}
