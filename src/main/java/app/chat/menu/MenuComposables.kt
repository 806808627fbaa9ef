package app.chat.menu

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tortara.app.R

/** Label and icon of the call row's menu item, which deletes the call from the history. */
object MenuComposables {
    val itemText: @Composable () -> Unit = { Text(stringResource(R.string.delete)) }
    /**
     * No content description: the item's text already names the action, so the icon would only
     * repeat it.
     */
    val itemIcon: @Composable () -> Unit = { Icon(Icons.Default.Delete, contentDescription = null) }
}
