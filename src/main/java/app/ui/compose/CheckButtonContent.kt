package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Content of the contact request dialog's confirm button:
 * check icon, a small gap and a single-line label.
 */
class CheckButtonContent (val label: String) {
/**
 * Must run in a RowScope, so it is meant as the content lambda of a button row.
 */
@Composable
operator fun RowScope.invoke() {
    // The icon has no content description because the label next to it already names the action.
    Icon(
        imageVector = Icons.Filled.Check,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
    )
    Spacer(Modifier.size(6.dp))
    // maxLines = 1 keeps a long label from wrapping and growing the button height.
    Text(label, maxLines = 1)
}
}
