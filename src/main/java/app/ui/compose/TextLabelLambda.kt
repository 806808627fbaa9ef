package app.ui.compose

import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.unit.TextUnitKt
import app.ui.auth.readBooleanState
import app.ui.theme.AppColors
import nodes.NodeHelpers

/**
 * Five small composable bodies share one captured state; kind picks which one, and state.value
 * must be the type that branch casts to.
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
                if ((intValue and 0x11) == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1922275805, intValue, -1, "com.tortara.app.ui.components.SetupPatternGrid.<anonymous>.<anonymous>.<anonymous> (AppLockSetupDialog.kt:211)")
                    }
                    composer.startReplaceGroup(1534023661)
                    // Reading state.value inside the replace group ties recomposition to the list
                    // size.
                    val color = if ((state.value as List<*>).size >= 4) AppColors.accent else MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.`$stable`).getOnSurfaceVariant_0d7_KjU()
                    composer.endReplaceGroup()
                    TextKt.Text__4IGK_g("Далее", null, color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131066)
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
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
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1776067518, intValue, -1, "com.tortara.app.ui.screens.auth.AppLockScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AppLockScreen.kt:273)")
                    }
                    // The label switches between the back action and the forgotten-code prompt
                    // according to the boolean state.
                    val text = if (readBooleanState(state)) "Назад" else "Забыли код?"
                    TextKt.Text__4IGK_g(text, null, MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.`$stable`).getOnSurfaceVariant_0d7_KjU(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066)
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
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
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(2047738965, intValue, -1, "com.tortara.app.ui.screens.auth.PatternLock.<anonymous>.<anonymous>.<anonymous> (AppLockScreen.kt:391)")
                    }
                    composer.startReplaceGroup(-1605505832)
                    // Same four-point threshold as the setup grid, so confirming a pattern follows
                    // the same minimum-length rule.
                    val color = if ((state.value as List<*>).size >= 4) AppColors.accent else MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.`$stable`).getOnSurfaceVariant_0d7_KjU()
                    composer.endReplaceGroup()
                    TextKt.Text__4IGK_g("Подтвердить", null, color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131066)
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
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
                // An unknown slot for content is resolved here: 4 means changed, 2 means
                // unchanged.
                if ((intValue and 6) == 0) {
                    dirty = dirty or if (composer.changedInstance(content)) 4 else 2
                }
                if ((dirty and 19) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(255019334, dirty, -1, "com.tortara.app.ui.screens.home.AddContactBottomSheet.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (HomeScreen.kt:673)")
                    }
                    val companion: Modifier.Companion = Modifier.Companion
                    val policy: MeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
                    val currentCompositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
                    val currentCompositionLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
                    val modifier = ComposedModifierKt.materializeModifier(composer, companion)
                    val nodeCompanion = ComposeUiNode.Companion
                    val constructor = nodeCompanion.Constructor
                    // Without an applier the node cannot be emitted, so the call fails early.
                    if (composer.applier == null) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    // A new node is created only while inserting; otherwise the existing node is
                    // reused and its position kept.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val updater = Updater.constructor_impl(composer)
                    val setCompositeKeyHash = NodeHelpers.applyPolicyAndLocals(nodeCompanion, updater, policy, updater, currentCompositionLocalMap)
                    // The key hash is written on insert or when it differs from the remembered
                    // one, so unchanged nodes skip the write.
                    if (updater.inserting || updater.rememberedValue() != currentCompositeKeyHash) {
                        NodeHelpers.applyCompositeKeyHash(currentCompositeKeyHash, updater, currentCompositeKeyHash, setCompositeKeyHash)
                    }
                    Updater.set_impl_2(updater, modifier, nodeCompanion.SetModifier)
                    val boxScope = BoxScopeInstance.INSTANCE
                    composer.startReplaceGroup(-111547630)
                    // The hint overlays the field inside the box only while the text is empty.
                    if ((state.value as String).isEmpty()) {
                        TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(2131755254, composer, 0), null, MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.`$stable`).getOnSurfaceVariant_0d7_KjU(), TextUnitKt.getSp(16), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058)
                    }
                    composer.endReplaceGroup()
                    // The content is emitted inside the box and the node is closed; a true result
                    // means a trace event must be ended.
                    if (NodeHelpers.emitContentAndEndNode(composer, dirty and 14, content)) {
                        ComposerKt.traceEventEnd()
                    }
                }
                kotlin.Unit
            }
            else -> {
                // NewChatScreen
                val innerTextField = arg0 as Function2<Composer, Int, Unit>
                val changed = arg1 as Composer
                val dirty = arg2 as Number
                val dirtyNum = dirty.toInt()
                var realDirty = dirtyNum
                // Same change check as the other text field branches, applied to innerTextField.
                if ((dirtyNum and 6) == 0) {
                    realDirty = dirtyNum or if (changed.changedInstance(innerTextField)) 4 else 2
                }
                if ((realDirty and 19) == 18 && changed.skipping) {
                    changed.skipToGroupEnd()
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1925797841, realDirty, -1, "com.tortara.app.ui.screens.users.NewChatScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NewChatScreen.kt:164)")
                    }
                    changed.startReplaceGroup(1544495246)
                    // The hint appears only while the search text is empty and is kept in a
                    // replace group so the field's slots stay stable.
                    if ((state.value as String).isEmpty()) {
                        TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(2131755584, changed, 0), null, MaterialTheme.INSTANCE.getColorScheme(changed, MaterialTheme.`$stable`).getOnSurfaceVariant_0d7_KjU(), TextUnitKt.getSp(16), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, changed, 3072, 0, 131058)
                    }
                    changed.endReplaceGroup()
                    if (androidx.compose.foundation.b_2.C(changed, realDirty and 14, innerTextField)) {
                        ComposerKt.traceEventEnd()
                    }
                }
                kotlin.Unit
            }
        }
    }
}
