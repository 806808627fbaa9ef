/*
 * Draws a divider above the Tor status details; Content extends AnimatedVisibilityScope, so it can
 * only be called inside an animated-visibility content block.
 */
package app.ui.profile

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import z3.CircuitInfo
import app.tor.TorStatus

class SettingsAnimatedSectionContent(
    val uiState: State<TorStatus>,
    val connectionState: State<CircuitInfo?>,
    val statusMessage: State<String?>,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            HorizontalDivider()
            // Reading value here ties this composition to all three states, so any change redraws
            // the details; the circuit info and the message may be null.
            torStatusDetails(uiState.value, connectionState.value, statusMessage.value)
        }
    }
}
