/*
 * Builds the body of a call-choice sheet for one user: the user's display name, a secondary
 * caption, then two equal-width buttons for a video call and a voice call. Both buttons use a
 * gradient made from the same two colours. The video button shows them at full strength and the
 * voice button at 20% alpha, so the video option stands out. Clicks go straight to onVideoCall and
 * onCall, and the class never hides the sheet itself, so any dismissal has to happen inside those
 * callbacks.
 */
package app.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tortara.app.domain.model.User
import app.ui.home.CallChoiceButton as CallOptionButton

/**
 * startColor and endColor are the two gradient stops, and this one pair serves both buttons.
 */
internal class CallChoiceSheetContent(
    val user: User,
    val startColor: Color,
    val endColor: Color,
    val onVideoCall: () -> Unit,
    val onCall: () -> Unit
) {
    @Composable
    internal fun Content() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp, bottom = 28.dp)
        ) {
            Text(
                text = user.displayName,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(2.dp))
            Text(
                text = stringResource(2131755613),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp
            )
            Spacer(Modifier.height(20.dp))
            // Both buttons take weight 1f, so they split the width left after the 14 dp gap
            // equally; in a 320 dp row each gets (320 - 14) / 2 = 153 dp.
            Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                CallOptionButton(
                    Icons.Default.Videocam,
                    stringResource(2131755676),
                    Brush.linearGradient(listOf(startColor, endColor)),
                    onVideoCall,
                    Modifier.weight(1f)
                )
                // Only this button passes the trailing true; the video button omits that argument
                // and gets the parameter's default.
                CallOptionButton(
                    Icons.Default.Call,
                    stringResource(2131755072),
                    Brush.linearGradient(listOf(startColor.copy(alpha = 0.2f), endColor.copy(alpha = 0.2f))),
                    onCall,
                    Modifier.weight(1f),
                    true
                )
            }
        }
    }
}
