/*
 * Draws a full-width, 54dp-tall button whose gradient is painted by an inner Box. The Material
 * button's container is made transparent so the gradient shows through. While loading, a white
 * spinner replaces the label and clicks are blocked. The enabled flag alone chooses between the
 * colored gradient and a flat gray fill.
 */
@file:JvmName("GradientButtonKt")

package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun GradientButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false
) {
    val gradientColors = if (enabled) {
        listOf(
            Color(0xFF8C8CF4),
            Color(0xFF6E8AE8),
            Color(0xFF66A8EA)
        )
    } else {
        // Two identical stops make the gradient render as a solid fill in the disabled state.
        listOf(
            Color(0xFF3A3F4A),
            Color(0xFF3A3F4A)
        )
    }

    // With no offsets given, Compose draws the gradient from the top-left corner to the
    // bottom-right.
    val brush = Brush.linearGradient(gradientColors)

    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(54.dp),
        enabled = enabled && !loading,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent
        ),
        contentPadding = PaddingValues(0.dp)
    ) {
        // With zero content padding, this Box fills the button edge to edge, and it repeats the
        // 12dp corner shape so the gradient matches the button outline.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(54.dp)
                .background(brush, RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.Center
        ) {
            // The spinner takes the label's place inside the same 54dp box, so the button keeps
            // its size while loading.
            if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    strokeWidth = 2.5.dp,
                    color = Color.White
                )
            } else {
                Text(
                    text = text,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.White
                )
            }
        }
    }
}
