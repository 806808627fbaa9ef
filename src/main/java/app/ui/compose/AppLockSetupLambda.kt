/*
 * Renders a full-width card Surface that holds the app-lock setup content. It runs as a
 * two-argument composable body that receives a Composer and an integer of changed flags. The
 * constructor captures the view model, the optional activity, the dismiss callback and every setup
 * state holder. Each run that is not skipped passes them unchanged to AppLockSetupContent.
 */
package app.ui.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.FragmentActivity
import app.ui.theme.ModifierFactory
import com.tortara.app.ui.viewmodel.AppLockSetupViewModel

class AppLockSetupLambda(
    val model: AppLockSetupViewModel,
    val fragmentActivity: FragmentActivity?,
    val onDismiss: () -> Unit,
    val step: MutableState<String>,
    val method: State<String>,
    val pin: MutableState<String>,
    val pinConfirm: MutableState<String>,
    val setupError: MutableState<String?>,
    val pattern: MutableState<List<Int>?>,
    val patternError: MutableState<String?>
) : Function2<Any?, Any?, Any?> {
    override fun invoke(arg0: Any?, arg1: Any?): Any {
        val composer = arg0 as Composer
        val intValue = (arg1 as Number).toInt()
        // The body is skipped only when the low two flag bits equal 2 and the composer reports
        // that it may skip. Any other flag value, or a composer that is not skipping, makes the
        // card be emitted again.
        if ((intValue and 3) != 2 || composer.skipping != true) {
            if (isTraceInProgress()) {
                traceEventStart(1629623584, intValue, -1, "com.tortara.app.ui.components.AppLockSetupDialog.<anonymous> (AppLockSetupDialog.kt:82)")
            }
            val extra = ModifierFactory.cardModifier(22, Modifier.fillMaxWidth())
            // The Surface itself is transparent, so the card's look comes entirely from the
            // modifier that ModifierFactory.cardModifier builds.
            val colorScheme = Color.Transparent
            invokeComposable(composer, 0) { Surface(extra, color = colorScheme) { AppLockSetupContent(model, fragmentActivity, onDismiss, step, method, pin, pinConfirm, setupError, pattern, patternError).invoke() } }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Leaving the group unvisited keeps the card emitted on the previous pass in place.
            composer.skipToGroupEnd()
        }
        return kotlin.Unit
    }
}
