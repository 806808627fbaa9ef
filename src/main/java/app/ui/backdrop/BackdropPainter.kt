package app.ui.backdrop

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/** The access screens' backdrop: a vertical wash with two soft accent glows, darker in the dark theme. */
object BackdropPainter {
    /**
     * with(scope) makes size and the draw calls refer to the given canvas.
     */
    fun drawBackdrop(scope: DrawScope, dark: Boolean) = with(scope) {
        val top = if (dark) Color(0xFF15131F) else Color(0xFFF6F5FC)
        val bottom = if (dark) Color(0xFF1B1733) else Color(0xFFE9ECFA)
        drawRect(Brush.verticalGradient(listOf(top, bottom)))
        // Glow alpha is 0.22 in dark and 0.14 in light.
        val glow = if (dark) 0.22f else 0.14f
        // Centered on the top-left corner, so only a quarter shows. The radius is 0.8 × width,
        // e.g. 864px on a 1080px-wide screen.
        drawCircle(Brush.radialGradient(listOf(Color(0xFF8C8CF4).copy(alpha = glow), Color.Transparent), Offset(0f, 0f), size.width * 0.8f), size.width * 0.8f, Offset(0f, 0f))
        // Bottom-right glow with radius 0.9 × width (972px at 1080).
        drawCircle(Brush.radialGradient(listOf(Color(0xFF66A8EA).copy(alpha = glow), Color.Transparent), Offset(size.width, size.height), size.width * 0.9f), size.width * 0.9f, Offset(size.width, size.height))
    }
}
