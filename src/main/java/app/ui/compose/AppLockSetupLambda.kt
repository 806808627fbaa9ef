package app.ui.compose

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.t_2
import app.ui.theme.ModifierFactory
import com.tortara.app.ui.viewmodel.AppLockSetupViewModel

/**
 * Holds every piece of dialog state so the inner content lambda can be rebuilt with the same
 * references on each recomposition.
 */
class AppLockSetupLambda(
    val viewModel: AppLockSetupViewModel,
    val activity: t_2,
    val onDismiss: Function0<*>,
    val pinCodeState: MutableState<*>,
    val focusState: State<*>,
    val errorState: MutableState<*>,
    val confirmState: MutableState<*>,
    val patternState: MutableState<*>,
    val stepState: MutableState<*>,
    val visibleState: MutableState<*>
) : Function2<Any?, Any?, Any?> {
    override fun invoke(arg0: Any?, arg1: Any?): Any {
        val composer = arg0 as Composer
        val intValue = (arg1 as Number).toInt()
        // Unless the low bits equal 2 and the composer is skipping, the body runs; otherwise the
        // whole group is skipped.
        if ((intValue and 3) != 2 || composer.skipping != true) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1629623584, intValue, -1, "com.tortara.app.ui.components.AppLockSetupDialog.<anonymous> (AppLockSetupDialog.kt:82)")
            }
            // The surface fills the full width before the factory applies its own styling.
            val extra = ModifierFactory.create(22, SizeKt.`fillMaxWidth$default`(Modifier.Companion, 0.0f, 1, null), composer, 54, 2)
            // The transparent colour lets the styled modifier supply the visible background
            // instead of the surface.
            val colorScheme = Color.Companion.getTransparent_0d7_KjU()
            SurfaceKt.Surface_T9BRK9s(extra, null, colorScheme, 0L, 0.0f, 0.0f, null, ComposableLambdaKt.rememberComposableLambda(1609702629, true, AppLockSetupContent(viewModel, activity, onDismiss, pinCodeState, focusState, errorState, confirmState, patternState, stepState, visibleState), composer, 0x36), composer, 12583296, 0x7A)
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
        return kotlin.Unit
    }
}
