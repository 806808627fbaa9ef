/*
 * Draws a full-width clickable row that shows a value in monospace accent text beside an icon
 * driven by a shared boolean flag. Clicks go to an ActionHandler built from the context, the
 * value, the haptic feedback and that same flag. When the flag is true, the icon becomes a check
 * mark described as "Copied" with a fixed tint. Otherwise it is a copy icon with the
 * surface-variant tint. The icon reads copiedState.value during composition, so any write to the
 * flag recomposes the row.
 */
package app.ui.profile

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.compose.ActionHandler
import app.ui.theme.AppColors

class CopyableValueRow(
    private val context: Context,
    private val value: String,
    private val hapticFeedback: HapticFeedback,
    private val copiedState: MutableState<Boolean>
) {
    /**
     * Must run inside composition because it calls remember and reads theme values; it keeps no
     * state of its own beyond the remembered click handler.
     */
    @Composable
    operator fun invoke() {
        // The last argument selects which action ActionHandler runs.
        val onClick = remember(context, value, hapticFeedback) { ActionHandler(context, value, hapticFeedback, copiedState, 9) }

        // Padding comes after clickable, so the touch target and ripple cover the padded area as
        // well as the content.
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Weight 1f gives the text all the width left after the 20dp icon and 10dp gap, so a
            // long value wraps instead of pushing the icon out of the row.
            Text(text = value, color = AppColors.accent, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodyMedium.copy(fontFamily = FontFamily.Monospace), modifier = Modifier.weight(1f))
            Icon(
                imageVector = if (copiedState.value) Icons.Default.Check else Icons.Default.ContentCopy,
                contentDescription = if (copiedState.value) "Copied" else "Copy",
                modifier = Modifier.size(20.dp),
                tint = if (copiedState.value) Color(0xFF4CAF50) else MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
