/*
 * Keeps every fixed label and icon of the group-info screen as a composable lambda held in a
 * field, so callers pass the same instance each time rather than building a new lambda. Text is
 * read through stringResource when the lambda is composed, so it follows the current
 * configuration.
 */
package groupinfo

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tortara.app.R

/** The fixed labels and icons of the group-info screen's buttons, bars and rename dialog. */
object ButtonLabels {
    /**
     * JvmField exposes each value as a plain static field with no getter, which lets Java callers
     * read it directly.
     */
    @JvmField
    val navigationIconContent: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back)) }

    @JvmField
    val titleContent: @Composable () -> Unit = { Text(stringResource(R.string.group_info_title)) }

    @JvmField
    val copyIcon: @Composable () -> Unit = { Icon(Icons.Default.ContentCopy, contentDescription = stringResource(R.string.copy)) }

    /**
     * The RowScope receiver lets this lambda be passed straight into a button's content slot.
     */
    @JvmField
    val promoteLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.group_make_admin)) }

    /**
     * Remove, leave and delete use the theme's error color to mark actions that take something
     * away.
     */
    @JvmField
    val removeLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.group_remove_member), color = MaterialTheme.colorScheme.error) }

    @JvmField
    val leaveLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.group_leave), color = MaterialTheme.colorScheme.error) }

    @JvmField
    val deleteLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.group_delete), color = MaterialTheme.colorScheme.error) }

    /** Confirm button of the rename dialog. */
    @JvmField
    val buttonText: @Composable RowScope.() -> Unit = { Text(stringResource(android.R.string.ok)) }

    /** Dismiss button of the rename dialog. */
    @JvmField
    val labelI: @Composable RowScope.() -> Unit = { Text(stringResource(android.R.string.cancel)) }
}
