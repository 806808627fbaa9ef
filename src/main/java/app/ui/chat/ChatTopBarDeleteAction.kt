/*
 * Provides a top-bar delete icon for use in a RowScope. Tapping it only sets the shared dialog
 * flag to true, so showing a confirmation and performing the deletion are left to whatever reads
 * that MutableState.
 */
package app.ui.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.compose.GlassIconButton
import com.tortara.app.R
import app.ui.compose.ComposableContent1

class ChatTopBarDeleteAction(
    private val dialogState: MutableState<Boolean>
) : ComposableContent1<RowScope>() {
    @Composable
    override fun invoke(scope: RowScope) {
        GlassIconButton(
            onClick = { dialogState.value = true },
            contentDescription = stringResource(R.string.delete),
            icon = Icons.Default.Delete
        )
        // The trailing 8dp spacer separates this action from the next item in the row.
        Spacer(Modifier.width(8.dp))
    }
}
