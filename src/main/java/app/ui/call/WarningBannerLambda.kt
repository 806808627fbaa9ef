/*
 * Draws a single padded line of black, medium-sized body text: a warning sign followed by the
 * changed-peer-key resource text.
 */
package app.ui.call

import app.ui.compose.ComposableContent0
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.domain.crypto.CryptoErrorFormatter

/** The text of the call screen's warning banner: the peer's key has changed. */
object WarningBannerLambda : ComposableContent0() {
    @Composable
    override fun invoke() {
        // The resource is resolved during composition, so the text follows the current locale.
        Text(
            text = "⚠️ ${stringResource(CryptoErrorFormatter.WARNING_PEER_KEY_CHANGED)}",
            modifier = Modifier.padding(12.dp),
            style = MaterialTheme.typography.bodyMedium,
            color = Color.Black,
        )
    }
}
