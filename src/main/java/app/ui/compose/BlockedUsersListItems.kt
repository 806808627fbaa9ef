package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CardKt
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SurfaceKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tortara.app.domain.model.BlockedUser
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.BlockedUsersViewModel

import app.ui.theme.ModifierFactory
import app.ui.profile.BlockedUserItem
import app.ui.users.FrequentContactItem
import app.ui.users.UserClickAction
import app.ui.users.UserItem
import app.ui.util.ComposeNodeHelper
import kotlin.jvm.internal.Lambda

// Item content for several lazy lists and one lazy grid; [kind] selects which item is drawn.
class LazyItemsContent(
    val items: List<Any?>,
    val handler: Any?,
    val kind: Int
) : Lambda<Unit>(4), Function4<Any?, Any?, Any?, Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?
    ) {
        // Each branch receives the same four arguments: the item scope, the item index, the
        // Composer and the packed change-flags int; only the cast of items[index] and the drawn
        // content differ.
        when (kind) {
            0 -> {
                val itemScope = p1 as LazyItemScope
                val itemIndex = (p2 as Number).toInt()
                val composer = p3 as Composer
                val i = (p4 as Number).toInt()
                var i2 = i
                // Bits 1-2 of the flags describe the scope argument; zero means the caller gave no
                // stability info, so the scope is compared here and marked 4 (changed) or 2
                // (same).
                if (i and 6 == 0) {
                    i2 = i or if (composer.changed(itemScope)) 4 else 2
                }
                // Bits 4-5 play the same role for the index: 32 means changed, 16 means unchanged.
                if (i and 48 == 0) {
                    i2 = i2 or if (composer.changed(itemIndex)) 32 else 16
                }
                // Masking with 147 keeps the two argument fields plus bit 0 (forced recompose);
                // the result 146 (2 + 16 + 128) only occurs when both arguments are unchanged and
                // no recompose is forced, and skipping is then allowed only if the composer is
                // skipping.
                if (i2 and 147 != 146 || !composer.skipping) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -632812321,
                            i2,
                            -1,
                            "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                        )
                    }
                    // The cast fails with ClassCastException if this instance was built with kind
                    // 0 over a list holding anything other than CallContactItem; an out-of-range
                    // index throws before any group is opened.
                    val callContact = items[itemIndex] as CallContactItem
                    composer.startReplaceGroup(-1634211064)
                    val roundedCornerShape = RoundedCornerShape(14.dp)
                    val surfaceColor = ModifierFactory.surfaceColor(composer)
                    val contentColor = MaterialTheme.getColorScheme(composer, MaterialTheme.`$stable`).onSurface
                    val borderStroke = BorderStroke(1.dp, ModifierFactory.borderBrush())
                    val fillMaxWidth = Modifier.fillMaxWidth()
                    // The click lambda is cached in its own replace group so it is rebuilt only
                    // when the handler or the contact changes; otherwise the Surface would get a
                    // new lambda each pass and recompose.
                    composer.startReplaceGroup(1055671584)
                    val clickHandler = handler as (Any?) -> Unit
                    val changed = composer.changed(clickHandler) or composer.changed(callContact)
                    var rememberedValue = composer.rememberedValue()
                    // Composer.Empty marks a slot with nothing stored yet, which happens on first
                    // composition of this item.
                    if (changed || rememberedValue === Composer.Empty) {
                        rememberedValue = ItemClickAction(0, clickHandler, callContact)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    val function0 = rememberedValue as () -> Unit
                    composer.endReplaceGroup()
                    // The trailing 48, 6 and 708 are the packed change and default flags for the
                    // Surface parameters; 708 marks the parameters passed as 0 or null here as
                    // defaulted.
                    SurfaceKt.Surface_o_FOJdg(
                        function0,
                        fillMaxWidth,
                        false,
                        roundedCornerShape,
                        surfaceColor,
                        contentColor,
                        0.0f,
                        0.0f,
                        borderStroke,
                        null,
                        rememberComposableLambda(-1381338155, true, ContactPickerRow(callContact), composer, 54),
                        composer,
                        48,
                        6,
                        708
                    )
                    // This ends the replace group opened before the shape and colors were built;
                    // start and end calls must stay paired on every path or the slot table goes
                    // out of sync.
                    composer.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                        // traceEventEnd is only called when a trace is running, matching the
                        // guarded traceEventStart above.
                        return
                    }
                    return
                }
                // Reached only when both arguments are unchanged and the composer is skipping; the
                // previous content of the group is kept as is.
                composer.skipToGroupEnd()
            }

            // The grid branch uses LazyGridItemScope, so this kind must only be passed to a lazy
            // grid's items call; the cast fails otherwise.
            1 -> {
                val gridItemScope = p1 as LazyGridItemScope
                val itemIndex2 = (p2 as Number).toInt()
                val composer2 = p3 as Composer
                val i3 = (p4 as Number).toInt()
                var i4 = i3
                if (i3 and 6 == 0) {
                    i4 = i3 or if (composer2.changed(gridItemScope)) 4 else 2
                }
                if (i3 and 48 == 0) {
                    i4 = i4 or if (composer2.changed(itemIndex2)) 32 else 16
                }
                if (i4 and 147 != 146 || !composer2.skipping) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            699646206,
                            i4,
                            -1,
                            "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:464)"
                        )
                    }
                    // Grid items are plain strings, each drawn as one centered 24 sp text inside a
                    // 40 dp rounded cell.
                    val itemText = items[itemIndex2] as String
                    composer2.startReplaceGroup(567695522)
                    val clippedModifier = Modifier.size(40.dp).clip(
                        RoundedCornerShape(
                            8.dp
                        )
                    )
                    composer2.startReplaceGroup(-1782796544)
                    val clickHandler2 = handler as (Any?) -> Unit
                    val changed2 = composer2.changed(clickHandler2) or composer2.changed(itemText)
                    var rememberedValue2 = composer2.rememberedValue()
                    if (changed2 || rememberedValue2 === Composer.Empty) {
                        rememberedValue2 = ItemClickAction(1, clickHandler2, itemText)
                        composer2.updateRememberedValue(rememberedValue2)
                    }
                    val function02 = rememberedValue2 as () -> Unit
                    composer2.endReplaceGroup()
                    // clip is applied before clickable, so the press ripple is cut to the 8 dp
                    // rounded corners.
                    val clickableModifier = clippedModifier.clickable(onClick = function02)
                    val center = Alignment.Center
                    // Box content is not propagated to min constraints (false), so the Text
                    // measures freely within the 40 dp cell.
                    val boxMeasurePolicy = maybeCachedBoxMeasurePolicy(center, false)
                    val compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer2, 0)
                    val currentCompositionLocalMap = composer2.currentCompositionLocalMap
                    val materializedModifier = composer2.materializeModifier(
                        clickableModifier
                    )
                    val companion = ComposeUiNode.Companion
                    val nodeConstructor = companion.Constructor
                    // The node path needs a UI applier; invalidApplier throws if this runs under
                    // any other composer.
                    if (composer2.applier == null) {
                        ComposablesKt.invalidApplier()
                    }
                    // A new layout node is created only while inserting; on recomposition the
                    // existing node is reused and only updated.
                    composer2.startReusableNode()
                    if (composer2.inserting) {
                        composer2.createNode(nodeConstructor)
                    } else {
                        composer2.useNode()
                    }
                    val nodeComposer =
                        Updater.constructor_impl(composer2)
                    val setCompositeKeyHash = ComposeNodeHelper.setMeasurePolicyAndLocals(
                        companion,
                        nodeComposer,
                        boxMeasurePolicy,
                        nodeComposer,
                        currentCompositionLocalMap
                    )
                    // The key hash is written only on insert or when it differs from the stored
                    // value, avoiding a write per recomposition.
                    if (nodeComposer.inserting || nodeComposer.rememberedValue() != compositeKeyHash) {
                        ComposeNodeHelper.applyCompositeKeyHash(
                            compositeKeyHash,
                            nodeComposer,
                            compositeKeyHash,
                            setCompositeKeyHash
                        )
                    }
                    // The modifier is set after the measure policy and locals, so it is
                    // materialized with the current composition locals.
                    Updater.set_impl_2(
                        nodeComposer,
                        materializedModifier,
                        companion.SetModifier
                    )
                    val boxScope = BoxScopeInstance
                    // 3072 marks the fontSize argument as static; the 130550 mask flags every
                    // other parameter as defaulted.
                    TextKt.Text__4IGK_g(itemText, null, 0L, 24.sp, null, null, null, 0L, null, TextAlign.Center, 0L, 0, false, 0, 0, null, null, composer2, 3072, 0, 130550)
                    // endNode must follow the Text so the Text becomes a child of the Box node
                    // rather than a sibling.
                    composer2.endNode()
                    composer2.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                        return
                    }
                    return
                }
                composer2.skipToGroupEnd()
            }

            2 -> {
                val itemScope2 = p1 as LazyItemScope
                val itemIndex3 = (p2 as Number).toInt()
                val composer3 = p3 as Composer
                val i5 = (p4 as Number).toInt()

                var i6 = i5
                if (i5 and 6 == 0) {
                    i6 = i5 or if (composer3.changed(itemScope2)) 4 else 2
                }
                if (i5 and 48 == 0) {
                    i6 = i6 or if (composer3.changed(itemIndex3)) 32 else 16
                }
                if (i6 and 147 != 146 || !composer3.skipping) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -632812321,
                            i6,
                            -1,
                            "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                        )
                    }
                    // Kinds 2, 3 and 4 all expect User items but draw different rows; the last
                    // argument of UserClickAction (0, 1 or 2) tells the three click actions apart.
                    val user = items[itemIndex3] as User
                    composer3.startReplaceGroup(1682528480)
                    composer3.startReplaceGroup(-1192647803)
                    val clickHandler3 = handler as (Any?) -> Unit
                    val changed3 = composer3.changed(clickHandler3) or
                        // changedInstance compares the user by identity, so an equal but new User
                        // object rebuilds the click lambda.
                        composer3.changedInstance(user)
                    var rememberedValue3 = composer3.rememberedValue()
                    if (changed3 || rememberedValue3 === Composer.Empty) {
                        rememberedValue3 =
                            UserClickAction(clickHandler3, user, 0)
                        composer3.updateRememberedValue(
                            rememberedValue3
                        )
                    }
                    composer3.endReplaceGroup()
                    // User.`$stable` is passed as the change flags, letting the row skip when the
                    // user is stable and unchanged.
                    FrequentContactItem(
                        user,
                        rememberedValue3 as () -> Unit,
                        composer3,
                        User.`$stable`
                    )
                    composer3.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                        return
                    }
                    return
                }
                composer3.skipToGroupEnd()
            }

            3 -> {
                val itemScope3 = p1 as LazyItemScope
                val itemIndex4 = (p2 as Number).toInt()
                val composer4 = p3 as Composer
                val i7 = (p4 as Number).toInt()

                var i8 = i7
                if ((i7 and 6) == 0) {
                    i8 = i7 or if (composer4.changed(itemScope3)) 4 else 2
                }
                if ((i7 and 48) == 0) {
                    i8 = i8 or if (composer4.changed(itemIndex4)) 32 else 16
                }
                if ((i8 and 147) != 146 || !composer4.skipping) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -632812321,
                            i8,
                            -1,
                            "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                        )
                    }
                    val user2 = items[
                        itemIndex4] as User
                    composer4.startReplaceGroup(1128903744)
                    composer4.startReplaceGroup(1421891816)
                    val clickHandler4 = handler as (Any?) -> Unit
                    val changed4 = composer4.changed(
                        clickHandler4
                    ) or composer4.changedInstance(user2)
                    var rememberedValue4 = composer4.rememberedValue()
                    if (changed4 || rememberedValue4 === Composer.Empty) {
                        rememberedValue4 =
                            UserClickAction(clickHandler4, user2, 1)
                        composer4.updateRememberedValue(
                            rememberedValue4
                        )
                    }
                    composer4.endReplaceGroup()
                    UserItem(
                        user2,
                        rememberedValue4 as () -> Unit,
                        composer4,
                        User.`$stable`
                    )
                    composer4.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                        return
                    }
                    return
                }
                composer4.skipToGroupEnd()
            }

            4 -> {
                val itemScope4 = p1 as LazyItemScope
                val itemIndex5 = (p2 as Number).toInt()
                val composer5 = p3 as Composer
                val i9 = (p4 as Number).toInt()

                var i10 = i9
                if ((i9 and 6) == 0) {
                    i10 = i9 or if (composer5.changed(itemScope4)) 4 else 2
                }
                if ((i9 and 48) == 0) {
                    i10 = i10 or if (composer5.changed(itemIndex5)) 32 else 16
                }
                if ((i10 and 147) != 146 || !composer5.skipping) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -632812321,
                            i10,
                            -1,
                            "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                        )
                    }
                    val user3 = items[
                        itemIndex5] as User
                    composer5.startReplaceGroup(456259137)
                    composer5.startReplaceGroup(1538740935)
                    val clickHandler5 = handler as (Any?) -> Unit
                    val changed5 = composer5.changed(
                        clickHandler5
                    ) or composer5.changedInstance(user3)
                    var rememberedValue5 = composer5.rememberedValue()
                    if (changed5 || rememberedValue5 === Composer.Empty) {
                        rememberedValue5 =
                            UserClickAction(clickHandler5, user3, 2)
                        composer5.updateRememberedValue(rememberedValue5)
                    }
                    composer5.endReplaceGroup()
                    UserItem(
                        user3,
                        rememberedValue5 as () -> Unit,
                        composer5,
                        User.`$stable`
                    )
                    composer5.endReplaceGroup()

                    if (isTraceInProgress()) {
                        traceEventEnd()
                        return
                    }
                    return
                }
                composer5.skipToGroupEnd()
            }

            else -> {
                val itemScope5 = p1 as LazyItemScope
                val itemIndex6 = (p2 as Number).toInt()
                val composer6 = p3 as Composer
                val i11 = (p4 as Number).toInt()

                var i12 = i11
                if ((i11 and 6) == 0) {
                    i12 = i11 or if (composer6.changed(itemScope5)) 4 else 2
                }
                if ((i11 and 48) == 0) {
                    i12 = i12 or if (composer6.changed(itemIndex6)) 32 else 16
                }
                if ((i12 and 147) != 146 || !composer6.skipping) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -632812321,
                            i12,
                            -1,
                            "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                        )
                    }
                    // Any kind other than 0 to 4 falls through to this branch, which expects
                    // BlockedUser items and a BlockedUsersViewModel as the handler; another
                    // handler type fails the cast on line 442.
                    val user4 = items[itemIndex6] as BlockedUser
                    composer6.startReplaceGroup(1105912776)
                    val cardModifier = ModifierFactory.rowModifier(
                        0,
                        Modifier.fillMaxWidth(),
                        composer6,
                        6,
                        3
                    )
                    val roundedCornerShape2 = RoundedCornerShape(22.dp)
                    val defaults = CardDefaults
                    val defaultElevation = 0.dp
                    val cardDefaultsStable = CardDefaults.`$stable`
                    // Only the default elevation is given (0 dp); mask 62 marks the other five
                    // elevations as defaulted.
                    val cardElevation = defaults.cardElevation_aqJV_2Y(
                        defaultElevation,
                        0.0f,
                        0.0f,
                        0.0f,
                        0.0f,
                        0.0f,
                        composer6,
                        (cardDefaultsStable shl 18) or 6,
                        62
                    )
                    // Only the container color is given, as Transparent, so the rounded card shows
                    // the row background from rowModifier; mask 14 marks the other colors as
                    // defaulted.
                    val cardColors = defaults.cardColors_ro_MJ88(
                        Color.Transparent,
                        0L,
                        0L,
                        0L,
                        composer6,
                        (cardDefaultsStable shl 12) or 6,
                        14
                    )

                    // 196608 marks the content lambda as stable; mask 16 leaves the border as
                    // default, so the card draws no border.
                    CardKt.Card(
                        cardModifier,
                        roundedCornerShape2,
                        cardColors,
                        cardElevation,
                        null,
                        rememberComposableLambda(-1282499289, true, BlockedUserItem(user4, handler as BlockedUsersViewModel), composer6, 54),
                        composer6,
                        196608,
                        16
                    )
                    composer6.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                        return
                    }
                    return
                }
                composer6.skipToGroupEnd()
            }
        }
    }
}
