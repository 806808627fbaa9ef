/*
 * Puts an empty 8.dp-tall Spacer into a lazy list as one item, and one shared instance serves
 * every use because the object holds no state.
 */
package video

import app.ui.compose.ComposableContent1
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class FooterSpacerLambda : ComposableContent1<LazyItemScope>() {

    companion object {
        @JvmField
        val instance = FooterSpacerLambda()
    }

    /**
     * The LazyItemScope is not used here, so the gap is the same wherever the item sits.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Spacer(modifier = Modifier.height(8.dp))
    }
}
