/*
 * Picks one of four composable bodies by kind. The two captured values and the three call
 * arguments are cast to types that depend on that kind. Kind 0 draws the emoji picker inside an
 * elevated Surface with rounded top corners. Kind 1 lays a placeholder over a text field while its
 * text is empty. Kind 2 builds a dropdown menu item with a remembered click handler, and any other
 * kind colors a label by whether it matches the selected accent. Every branch brackets its work
 * with trace events when tracing is active, and every branch except kind 0 can skip to the group
 * end.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.menu.MenuComposables
import app.chat.menu.MenuItemAction
import app.ui.theme.AppColors

/**
 * The kind value chooses the branch. captured0 and captured1 must hold the types that branch casts
 * them to, or invoke throws ClassCastException.
 */
class MultiComposableLambda(
    val kind: Int,
    val captured0: Any?,
    val captured1: Any?
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(arg0: Any?, arg1: Any?, arg2: Any?): Any {
        return when (kind) {
            0 -> {
                val onEmojiSelected = captured0 as Function1<*, *>
                val selectedCategory = captured1 as MutableIntState
                val scope = arg0 as AnimatedVisibilityScope
                val composer = arg1 as Composer
                // Kind 0 never checks these flags and never skips, so the picker Surface is
                // emitted on every call.
                val changed = (arg2 as Number).toInt()
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-45770180, changed, -1, "com.tortara.app.ui.components.EmojiPicker.<anonymous> (EmojiPicker.kt:289)")
                }
                // The one radius is applied to both top corners only, so the bottom corners stay
                // square.
                val cornerRadius = 16f
                invokeComposable(composer, 0) { Surface(shape = RoundedCornerShape(topStart = cornerRadius.dp, topEnd = cornerRadius.dp), color = MaterialTheme.colorScheme.surface, shadowElevation = 8.dp) { EmojiPickerContent(onEmojiSelected as (String) -> Unit, selectedCategory).invoke(currentComposer, 0) } }
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
                kotlin.Unit
            }
            1 -> {
                // AuthField
                val text = captured0 as String
                val placeholder = captured1 as String
                val inner = arg0 as Function2<Composer, Int, Unit>
                val composer = arg1 as Composer
                val changed = (arg2 as Number).toInt()
                // When the bits under mask 6 are zero, the caller gave no information about inner,
                // so the composer is asked instead. The result is 4 if the lambda instance changed
                // and 2 if it did not; for example, changed 0 with the same inner gives dirty 2.
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (composer.changedInstance(inner)) 4 else 2
                }
                
                // Mask 19 checks bits 0, 1 and 4, and the result 18 means bits 1 and 4 are set
                // with bit 0 clear. For example, dirty 2 plus a caller bit of 16 gives 18, so a
                // skipping composer leaves the whole field as it was.
                if ((dirty and 19) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1783622212, dirty, -1, "com.tortara.app.ui.screens.auth.AuthField.<anonymous>.<anonymous> (AuthComponents.kt:89)")
                    }
                    
                    // The replace group keeps the conditional placeholder in its own group,
                    // whether or not the placeholder is shown.
                    composer.startReplaceGroup(-573910187)
                    if (text.isEmpty()) {
                        invokeComposable(composer, 0) { Text(placeholder, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 16.sp) }
                    }
                    composer.endReplaceGroup()
                    
                    // The inner field is emitted after the placeholder. Only the bits under mask
                    // 14 of dirty are passed to it as its changed flags.
                    inner(composer, dirty and 14); if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                }
                kotlin.Unit
            }
            2 -> {
                val onItemClick = captured0 as () -> Unit
                val menuExpanded = captured1 as MutableState<Boolean>

                val scope = arg0 as ColumnScope
                val composer = arg1 as Composer
                val intValue = (arg2 as Number).toInt()
                // Mask 0x11 checks bits 0 and 4. The item is left unchanged only when bit 4 is
                // set, bit 0 is clear and the composer is skipping.
                if ((intValue and 0x11) == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-340328807, intValue, -1, "com.tortara.app.ui.screens.calls.CallItem.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CallsScreen.kt:256)")
                    }
                    val itemText = MenuComposables.itemText
                    composer.startReplaceGroup(-713647359)
                    // A new MenuItemAction is built only on the first pass, when the remembered
                    // slot is Empty, or when onItemClick differs from the last call; otherwise the
                    // stored action is reused. menuExpanded is not part of that check, so a new
                    // state object alone does not rebuild the action.
                    val cond1 = composer.changed(onItemClick)
                    var value = composer.rememberedValue()
                    if (cond1 || value == Composer.Companion.Empty) {
                        val callback = MenuItemAction(onItemClick, menuExpanded, 0)
                        composer.updateRememberedValue(callback)
                        value = callback
                    }
                    val onClick = value as Function0<*>
                    composer.endReplaceGroup()
                    invokeComposable(composer, 0) { DropdownMenuItem(text = itemText, onClick = onClick as () -> Unit, leadingIcon = MenuComposables.itemIcon) }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                }
                kotlin.Unit
            }
            else -> {
                val text = captured0 as String
                val selectedAccent = captured1 as State<String>
                val scope = arg0 as RowScope
                val composer = arg1 as Composer
                val intValue = (arg2 as Number).toInt()
                if ((intValue and 0x11) == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1666108746, intValue, -1, "com.tortara.app.ui.screens.profile.SettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SettingsScreen.kt:283)")
                    }
                    composer.startReplaceGroup(-810811399)
                    // Reading the state value inside the body subscribes it, so a change of the
                    // selected accent recomposes this label.
                    val selected = selectedAccent.value
                    composer.endReplaceGroup()
                    // For example, text equal to the current accent value is drawn in
                    // AppColors.accent, and any other text uses onSurface.
                    invokeComposable(composer, 0) { Text(text, color = if (text == selected) AppColors.accent else MaterialTheme.colorScheme.onSurface) }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                }
                kotlin.Unit
            }
        }
    }
}

/** The tracing hooks the lowered bodies above call, under the facade name they use. */
private object ComposerKt {
    /**
     * Each of these functions forwards its arguments unchanged to the runtime function of the same
     * name.
     */
    fun isTraceInProgress() = androidx.compose.runtime.isTraceInProgress()
    fun traceEventStart(key: Int, dirty1: Int, dirty2: Int, info: String) = androidx.compose.runtime.traceEventStart(key, dirty1, dirty2, info)
    fun traceEventEnd() = androidx.compose.runtime.traceEventEnd()
}
