package app.ui.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposeHelpers {
    /** A vertical gap of [heightDp] in a Column. */
    @Composable
    fun spacer(heightDp: Float, modifier: Modifier) {
        // The height goes after the caller's modifier. heightDp is taken as dp, so 8f gives 8.dp.
        Spacer(modifier.height(heightDp.dp))
    }
}
