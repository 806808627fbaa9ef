/*
 * Wraps backdrop painting in a DrawScope function, so it can be passed wherever a draw lambda is
 * expected.
 */
package app.ui.auth

import androidx.compose.ui.graphics.drawscope.DrawScope

import app.ui.backdrop.BackdropPainter

/**
 * Both values are fixed at construction, and only enabled reaches BackdropPainter.
 */
class DrawBackdropLambda(
    val enabled: Boolean,
    val variant: Int,
) : (DrawScope) -> Unit {
    override operator fun invoke(drawScope: DrawScope) {
    // Every variant draws the same backdrop.
    when (variant) {
        0 -> BackdropPainter.drawBackdrop(drawScope, enabled)
        1 -> BackdropPainter.drawBackdrop(drawScope, enabled)
        2 -> BackdropPainter.drawBackdrop(drawScope, enabled)
        else -> BackdropPainter.drawBackdrop(drawScope, enabled)
    }
    }
}
