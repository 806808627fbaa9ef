/*
 * Composable top bar with a title from string resources and one close button; it keeps no state,
 * and leaving the screen is left to onClose.
 */
package verification

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.tortara.app.R

/** Top bar of the verify-identity screen: its title and a close button that leaves the screen. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModeSwitchAction(onClose: () -> Unit) {
    // The transparent container lets the screen's own background show behind the bar, and the
    // close icon's description is read out by accessibility services.
    TopAppBar(
        title = { Text(stringResource(R.string.verify_identity_title)) },
        navigationIcon = {
            IconButton(onClick = onClose) { Icon(Icons.Default.Close, contentDescription = stringResource(R.string.close)) }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
    )
}
