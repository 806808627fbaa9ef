/*
 * Fills the whole box with a transparent Material surface and draws the main activity content
 * inside it, passing along both the activity and the enclosing box scope.
 */
package app.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.tortara.app.ui.MainActivity

@Composable
fun BoxScope.GlassBackgroundContent(activity: MainActivity) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Color.Transparent
    ) {
        // Invoked directly with the current composer and a zero flag value.
        app.ui.MainActivityContent(activity, this@GlassBackgroundContent).invoke(currentComposer, 0)
    }
}
