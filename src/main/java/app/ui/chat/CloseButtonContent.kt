/*
 * Supplies the content of a close button that draws a GlassIconButton with a close icon, 8 dp
 * start padding and a localized description, and whose click runs ClickLambda with resultState and
 * mode 1.
 */
package app.ui.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.compose.GlassIconButton
import com.tortara.app.R
import app.ui.compose.ComposableContent0

class CloseButtonContent(private val resultState: SnapshotStateList<Any?>) : ComposableContent0() {
    @Composable
    override fun invoke() {
        // remember has no keys, so the handler made on first composition is reused for as long as
        // this call stays in the composition.
        GlassIconButton(
            onClick = remember { ClickLambda(resultState, 1) },
            modifier = Modifier.padding(start = 8.dp),
            contentDescription = stringResource(R.string.close_image_preview),
            icon = Icons.Default.Close
        )
    }
}
