/*
 * Wraps a back-arrow glass icon button as a composable content object that forwards every tap to
 * the supplied callback, with a localized label and an arrow that mirrors in right-to-left
 * layouts.
 */
package app.ui.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.compose.GlassIconButton
import com.tortara.app.R
import app.ui.compose.ComposableContent0

class BackNavigationButton(
    private val onBack: () -> Unit
) : ComposableContent0() {
    @Composable
    override fun invoke() {
        // The 8dp start padding keeps the button off the leading edge of the bar.
        GlassIconButton(
            onClick = onBack,
            contentDescription = stringResource(R.string.back),
            icon = Icons.AutoMirrored.Filled.ArrowBack,
            modifier = Modifier.padding(start = 8.dp)
        )
    }
}
