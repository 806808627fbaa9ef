/*
 * Adds a fixed 8.dp blank Spacer as a lazy-list item, and a single shared instance is used for all
 * uses since nothing here is stateful.
 */
package video

import app.ui.compose.ComposableContent1
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class HeaderSpacerLambda : ComposableContent1<LazyItemScope>() {

    companion object {
        @JvmField
        val instance = HeaderSpacerLambda()
    }

    /**
     * The scope parameter is ignored, so the height never depends on the list around it.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Spacer(modifier = Modifier.height(8.dp))
    }
}
