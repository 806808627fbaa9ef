package app.ui

import app.ui.compose.ComposableContent1
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.tortara.app.ui.MainActivity

/** The backdrop box's content in MainActivity's setContent: the glass background and the app on it. */
class PinSubmitAction(private val activity: MainActivity) : ComposableContent1<BoxScope>() {
    @Composable
    override fun invoke(scope: BoxScope) {
        // with(scope) gives GlassBackgroundContent the BoxScope receiver, so it can align content
        // within the box.
        with(scope) { GlassBackgroundContent(activity) }
    }
}
