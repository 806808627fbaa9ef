/*
 * Picks one of five composable bodies by kind. Every branch reads the same captured MutableState,
 * whose value must be a List for kinds 0 and 2, a Boolean for kind 1 and a String for kind 3 and
 * the default. Kinds 0 to 2 draw a single label in a row: kinds 0 and 2 highlight a fixed label
 * once the list holds at least four entries, and kind 1 switches between two labels by the flag.
 * Kind 3 and the default show a resource placeholder with a supplied text field while the string
 * is empty. Every branch can skip to the group end and brackets its work with trace events when
 * tracing is active.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors

/**
 * kind is fixed when the object is built. A state whose value has the wrong type for that kind
 * makes the cast in invoke throw.
 */
class TextLabelLambda(
    val textState: MutableState<*>,
    val kind: Int
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(arg0: Any?, arg1: Any?, arg2: Any?): Any {
        val state = textState
        return when (kind) {
            0 -> {
                // SetupPatternGrid
                val scope = arg0 as RowScope
                val composer = arg1 as Composer
                val intValue = (arg2 as Number).toInt()
                // The label is left as drawn before only when flag bit 4 is set, bit 0 is clear
                // and the composer is skipping.
                if ((intValue and 0x11) == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(-1922275805, intValue, -1, "com.tortara.app.ui.components.SetupPatternGrid.<anonymous>.<anonymous>.<anonymous> (AppLockSetupDialog.kt:211)")
                    }
                    composer.startReplaceGroup(1534023661)
                    // For example, three recorded entries give null, which falls back to
                    // onSurfaceVariant below, while four or more give AppColors.accent. Reading
                    // the value subscribes this label to the state.
                    val color = if ((state.value as List<*>).size >= 4) AppColors.accent else null
                    composer.endReplaceGroup()
                    invokeComposable(composer, 0) { Text("Далее", color = color ?: MaterialTheme.colorScheme.onSurfaceVariant) }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
                kotlin.Unit
            }
            1 -> {
                // AppLockScreen
                val scope = arg0 as RowScope
                val composer = arg1 as Composer
                val intValue = (arg2 as Number).toInt()
                if ((intValue and 0x11) == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(-1776067518, intValue, -1, "com.tortara.app.ui.screens.auth.AppLockScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AppLockScreen.kt:273)")
                    }
                    // true selects the first label and false the second. The cast throws if the
                    // state does not hold a Boolean.
                    val text = if (state.value as Boolean) "Назад" else "Забыли код?"
                    invokeComposable(composer, 0) { Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
                kotlin.Unit
            }
            2 -> {
                // PatternLock
                val scope = arg0 as RowScope
                val composer = arg1 as Composer
                val intValue = (arg2 as Number).toInt()
                if ((intValue and 0x11) == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(2047738965, intValue, -1, "com.tortara.app.ui.screens.auth.PatternLock.<anonymous>.<anonymous>.<anonymous> (AppLockScreen.kt:391)")
                    }
                    composer.startReplaceGroup(-1605505832)
                    // Uses the same four-entry threshold as kind 0, with a different fixed label.
                    val color = if ((state.value as List<*>).size >= 4) AppColors.accent else null
                    composer.endReplaceGroup()
                    invokeComposable(composer, 0) { Text("Подтвердить", color = color ?: MaterialTheme.colorScheme.onSurfaceVariant) }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
                kotlin.Unit
            }
            3 -> {
                // AddContactBottomSheet
                val content = arg0 as Function2<Composer, Int, Unit>
                val composer = arg1 as Composer
                val intValue = (arg2 as Number).toInt()
                var dirty = intValue
                if ((intValue and 6) == 0) {
                    // Missing flags for content are filled from changedInstance: 4 when the lambda
                    // instance changed and 2 when it did not, as in the other text-field bodies.
                    dirty = dirty or if (composer.changedInstance(content)) 4 else 2
                }
                // A result of 18 under mask 19 means bits 1 and 4 are set with bit 0 clear. Only
                // then, with a skipping composer, is the box left unchanged.
                if ((dirty and 19) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(255019334, dirty, -1, "com.tortara.app.ui.screens.home.AddContactBottomSheet.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (HomeScreen.kt:673)")
                    }
                    // The placeholder and the content are emitted as siblings inside one Box, so
                    // both are placed within the same box.
                    invokeComposable(composer, 0) { Box {
                    composer.startReplaceGroup(-111547630)
                    // The placeholder appears only while the captured string is empty, and its
                    // text is fetched from resources by its numeric id.
                    if ((state.value as String).isEmpty()) {
                        Text(stringResource(2131755254), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 16.sp)
                    }
                    composer.endReplaceGroup()
                    // content receives only the bits under mask 14 of dirty as its changed flags.
                    content(currentComposer, dirty and 14) } }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
                kotlin.Unit
            }
            else -> {
                // NewChatScreen
                val innerTextField = arg0 as Function2<Composer, Int, Unit>
                // Here the Composer is bound to the name changed and the flags to dirty. The flag
                // logic matches kind 3.
                val changed = arg1 as Composer
                val dirty = arg2 as Number
                val dirtyNum = dirty.toInt()
                var realDirty = dirtyNum
                if ((dirtyNum and 6) == 0) {
                    realDirty = dirtyNum or if (changed.changedInstance(innerTextField)) 4 else 2
                }
                if ((realDirty and 19) == 18 && changed.skipping) {
                    changed.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(-1925797841, realDirty, -1, "com.tortara.app.ui.screens.users.NewChatScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NewChatScreen.kt:164)")
                    }
                    // Unlike kind 3 there is no Box here, so the placeholder and the field are
                    // emitted directly into whatever layout calls this body.
                    invokeComposable(changed, 0) {
                    changed.startReplaceGroup(1544495246)
                    if ((state.value as String).isEmpty()) {
                        Text(stringResource(2131755584), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 16.sp)
                    }
                    changed.endReplaceGroup()
                    // The text field is emitted after the optional placeholder and gets the bits
                    // under mask 14 of realDirty as its flags.
                    innerTextField(currentComposer, realDirty and 14) }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
                kotlin.Unit
            }
        }
    }
}
