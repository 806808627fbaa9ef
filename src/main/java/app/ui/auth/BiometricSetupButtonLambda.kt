/*
 * Draws the content of the biometric setup button as a single shared object: a fingerprint icon
 * followed by a semibold titleMedium label read from string resources. Both elements are emitted
 * into the caller's row in that order, so the icon sits before the text.
 */
package app.ui.auth

import app.ui.compose.ComposableContent1
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.tortara.app.R

// Содержимое кнопки настройки биометрии: значок отпечатка и подпись
object BiometricSetupButtonLambda : ComposableContent1<RowScope>() {
    @Composable
    override fun invoke(p1: RowScope) {
        // With a null contentDescription the icon has no accessibility label of its own, and the
        // text beside it names the action. The 8 dp end padding separates the icon from the label.
        Icon(
            Icons.Default.Fingerprint,
            contentDescription = null,
            modifier = Modifier.padding(end = 8.dp)
        )
        Text(
            stringResource(R.string.setup_biometric_button),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium
        )
    }
}
