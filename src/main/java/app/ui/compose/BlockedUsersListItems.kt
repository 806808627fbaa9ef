/*
 * Draws one item of a lazy list or lazy grid from a shared items list, and the integer kind
 * chooses the layout: call-contact surfaces, square text cells, two styles of user rows, or
 * blocked-user cards. BlockedUsersListItems is a four-argument function object that takes the item
 * scope, the index, the Composer and a change bitmask. ListItemContent builds a new one on each
 * call and invokes it inside a LazyItemScope with a mask of 0. Each branch reads and casts the
 * item at the index, wraps the handler and item in a remembered click action, and emits its
 * content inside balanced replace groups. Trace events are written around the content only while
 * tracing is on.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tortara.app.domain.model.BlockedUser
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.BlockedUsersViewModel

import app.ui.theme.ModifierFactory
import app.ui.profile.BlockedUserItem
import video.FrequentContactItem
import app.ui.compose.ItemClickAction
import app.ui.compose.ItemClickAction as UserClickAction
import video.UserItem
import kotlin.jvm.internal.Lambda

// Item content for several lazy lists and one lazy grid; [kind] selects which item is drawn.
class BlockedUsersListItems(
    val items: List<Any?>,
    val handler: Any?,
    val kind: Int
) : Lambda<Unit>(4), Function4<Any?, Any?, Any?, Any?, Unit> {
    /**
     * All four parameters arrive as Any? and each branch casts them itself. The cast of handler to
     * (Any?) -> Unit checks only that it is a one-argument function, not the type of that
     * argument.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?
    ) {
        // Every branch follows the same pattern and differs only in the item type, the group keys,
        // the remembered action and the content it emits. Kind 1 alone expects a
        // LazyGridItemScope; every other kind expects a LazyItemScope.
        when (kind) {
            0 -> {
                val itemScope = p1 as LazyItemScope
                val itemIndex = (p2 as Number).toInt()
                val composer = p3 as Composer
                // The fourth argument is a change bitmask: the bits under mask 6 describe the
                // scope and the bits under mask 48 describe the index. A value of 0 means neither
                // is known yet, so both are compared below.
                val i = (p4 as Number).toInt()
                var i2 = i
                // When the caller gave no state for the scope, it is compared now, and 4 marks it
                // as changed while 2 marks it as unchanged. The index is handled the same way
                // below with 32 and 16.
                if (i and 6 == 0) {
                    i2 = i or if (composer.changed(itemScope)) 4 else 2
                }
                if (i and 48 == 0) {
                    i2 = i2 or if (composer.changed(itemIndex)) 32 else 16
                }
                // The body is skipped only when the masked flags equal 146 and the composer allows
                // skipping. Worked example: with p4 = 0, as ListItemContent passes, an unchanged
                // scope and index give 2 or 16 = 18, and 18 and 147 is 18, not 146, so the body
                // runs on every pass.
                if (i2 and 147 != 146 || !composer.skipping) {
                    // traceEventStart here is paired with traceEventEnd before the return below,
                    // and both run only while tracing is on.
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -632812321,
                            i2,
                            -1,
                            "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                        )
                    }
                    // The index must lie within items and the element must be a CallContactItem,
                    // otherwise this throws before any group is opened.
                    val callContact = items[itemIndex] as CallContactItem
                    // Each startReplaceGroup needs a matching endReplaceGroup before returning.
                    // The outer group wraps the whole item, and the inner one holds only the
                    // remembered click action.
                    composer.startReplaceGroup(-1634211064)
                    val roundedCornerShape = RoundedCornerShape(14.dp)
                    val surfaceColor = ModifierFactory.surfaceColor(composer)
                    val borderStroke = BorderStroke(1.dp, ModifierFactory.borderBrush())
                    val fillMaxWidth = Modifier.fillMaxWidth()
                    composer.startReplaceGroup(1055671584)
                    val clickHandler = handler as (Any?) -> Unit
                    // Uses or rather than || so that both changed calls always run. Each call
                    // records its argument for the next pass, and skipping one would misalign the
                    // slots read after it. The item is compared by equals here.
                    val changed = composer.changed(clickHandler) or composer.changed(callContact)
                    var rememberedValue = composer.rememberedValue()
                    // A new action is built only on the first pass, seen as Composer.Empty, or
                    // when the handler or the item has changed. Otherwise the stored instance is
                    // reused, so Surface receives the same onClick object across passes.
                    if (changed || rememberedValue === Composer.Empty) {
                        rememberedValue = ItemClickAction(0, clickHandler, callContact)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    // This cast requires ItemClickAction to be a () -> Unit, since the value
                    // becomes the Surface's onClick.
                    val function0 = rememberedValue as () -> Unit
                    composer.endReplaceGroup()
                    // The parameters not given keep the Surface defaults (enabled, no elevation).
                    invokeComposable(composer, 0) {
                        Surface(onClick = function0, modifier = fillMaxWidth, shape = roundedCornerShape, color = surfaceColor,
                            contentColor = MaterialTheme.colorScheme.onSurface, border = borderStroke) { ContactPickerRow(callContact) }
                    }
                    // Closes the outer group opened before the shape. It comes after the Surface
                    // so that the Surface is recorded inside that group.
                    composer.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                        return
                    }
                    return
                }
                // When the body is skipped, skipToGroupEnd moves past the content stored from the
                // last pass and leaves it unchanged.
                composer.skipToGroupEnd()
            }

            1 -> {
                // Handles flags the same way as kind 0, but the scope is a LazyGridItemScope and
                // the elements are Strings.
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
                    // Each grid element must be a String, and it serves both as the text shown and
                    // as the value given to the click action with tag 1.
                    val itemText = items[itemIndex2] as String
                    composer2.startReplaceGroup(567695522)
                    // clip comes before clickable, so the touch target and the click indication
                    // follow the 8 dp rounded square.
                    val clippedModifier = Modifier.size(40.dp).clip(
                        RoundedCornerShape(
                            8.dp
                        )
                    )
                    composer2.startReplaceGroup(-1782796544)
                    val clickHandler2 = handler as (Any?) -> Unit
                    // Both values are compared by equals, so an equal string at the same position
                    // keeps the previously remembered action.
                    val changed2 = composer2.changed(clickHandler2) or composer2.changed(itemText)
                    var rememberedValue2 = composer2.rememberedValue()
                    if (changed2 || rememberedValue2 === Composer.Empty) {
                        rememberedValue2 = ItemClickAction(1, clickHandler2, itemText)
                        composer2.updateRememberedValue(rememberedValue2)
                    }
                    val function02 = rememberedValue2 as () -> Unit
                    composer2.endReplaceGroup()
                    // The remembered action becomes the cell's onClick, so the Box receives a
                    // stable callback while the handler and text stay the same.
                    val clickableModifier = clippedModifier.clickable(onClick = function02)
                    // The 40 dp cell centres one 24 sp text.
                    invokeComposable(composer2, 0) {
                        Box(clickableModifier, contentAlignment = Alignment.Center) { Text(itemText, fontSize = 24.sp, textAlign = TextAlign.Center) }
                    }
                    // Closes the item's outer group after the Box is emitted, pairing with the
                    // startReplaceGroup made right after the cast.
                    composer2.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                        return
                    }
                    return
                }
                // Skipped passes keep the cell drawn on the previous pass.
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
                    // Kinds 2, 3 and 4 all expect User elements. They differ only in the tag given
                    // to the click action (0, 1 or 2) and in the row drawn: FrequentContactItem
                    // for kind 2, UserItem for kinds 3 and 4.
                    val user = items[itemIndex3] as User
                    composer3.startReplaceGroup(1682528480)
                    // Two groups open here, but only the inner one is closed before the row. The
                    // outer one closes after the row at the end of the item.
                    composer3.startReplaceGroup(-1192647803)
                    val clickHandler3 = handler as (Any?) -> Unit
                    val changed3 = composer3.changed(clickHandler3) or
                        // changedInstance compares by identity, so a new User object equal to the
                        // old one still rebuilds the action. Kinds 0 and 1 compare their items by
                        // equals instead.
                        composer3.changedInstance(user)
                    var rememberedValue3 = composer3.rememberedValue()
                    if (changed3 || rememberedValue3 === Composer.Empty) {
                        // This is ItemClickAction under its import alias, here taking the handler
                        // first and the tag last.
                        rememberedValue3 =
                            UserClickAction(clickHandler3, user, 0)
                        composer3.updateRememberedValue(
                            rememberedValue3
                        )
                    }
                    composer3.endReplaceGroup()
                    // The remembered value is passed as the row's click callback and must
                    // therefore be a () -> Unit.
                    invokeComposable(composer3, 0) { FrequentContactItem(
                        user,
                        rememberedValue3 as () -> Unit,
                    ) }
                    composer3.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                        return
                    }
                    return
                }
                // A skipped pass leaves the previous FrequentContactItem row in place.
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
                    // Kind 3 draws UserItem with tag 1. Kind 4 draws the same row with tag 2, so
                    // only the value given to the action tells the two apart.
                    val user2 = items[
                        itemIndex4] as User
                    composer4.startReplaceGroup(1128903744)
                    composer4.startReplaceGroup(1421891816)
                    val clickHandler4 = handler as (Any?) -> Unit
                    val changed4 = composer4.changed(
                        clickHandler4
                    ) or composer4.changedInstance(user2)
                    var rememberedValue4 = composer4.rememberedValue()
                    // The action is rebuilt on the first pass or when the handler or the User
                    // instance changes. Otherwise UserItem receives the same callback object.
                    if (changed4 || rememberedValue4 === Composer.Empty) {
                        rememberedValue4 =
                            UserClickAction(clickHandler4, user2, 1)
                        composer4.updateRememberedValue(
                            rememberedValue4
                        )
                    }
                    composer4.endReplaceGroup()
                    invokeComposable(composer4, 0) { UserItem(
                        user2,
                        rememberedValue4 as () -> Unit,
                    ) }
                    composer4.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                        return
                    }
                    return
                }
                // A skipped pass leaves the previous UserItem row in place.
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
                    // Uses group keys that differ from kind 3, so the two kinds do not share
                    // remembered slots even though their content is identical.
                    composer5.startReplaceGroup(456259137)
                    composer5.startReplaceGroup(1538740935)
                    val clickHandler5 = handler as (Any?) -> Unit
                    val changed5 = composer5.changed(
                        clickHandler5
                    ) or composer5.changedInstance(user3)
                    var rememberedValue5 = composer5.rememberedValue()
                    // Tag 2 is the only difference from kind 3's action.
                    if (changed5 || rememberedValue5 === Composer.Empty) {
                        rememberedValue5 =
                            UserClickAction(clickHandler5, user3, 2)
                        composer5.updateRememberedValue(rememberedValue5)
                    }
                    composer5.endReplaceGroup()
                    invokeComposable(composer5, 0) { UserItem(
                        user3,
                        rememberedValue5 as () -> Unit,
                    ) }
                    composer5.endReplaceGroup()

                    if (isTraceInProgress()) {
                        traceEventEnd()
                        return
                    }
                    return
                }
                // A skipped pass leaves the previous row in place.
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
                    // handler type fails the cast below.
                    val user4 = items[itemIndex6] as BlockedUser
                    // The blocked-user card has no remembered click action. The view model itself
                    // goes to BlockedUserItem, whose result is the card's content, the sixth
                    // argument to Card.
                    composer6.startReplaceGroup(1105912776)
                    // The themed glass row background, with the card's 22 dp corners.
                    val cardModifier = ModifierFactory.cardBackground(22, Modifier.fillMaxWidth())
                    val roundedCornerShape2 = RoundedCornerShape(22.dp)
                    // Only the container color is given, as Transparent, so the rounded card shows
                    // the row background; no elevation and no border.
                    invokeComposable(composer6, 0) {
                        Card(cardModifier, roundedCornerShape2, CardDefaults.cardColors(containerColor = Color.Transparent),
                            CardDefaults.cardElevation(defaultElevation = 0.dp), null, BlockedUserItem(user4, handler as BlockedUsersViewModel))
                    }
                    // Closes the single group opened for this card, after the Card is emitted.
                    composer6.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                        return
                    }
                    return
                }
                // A skipped pass leaves the previous blocked-user card in place.
                composer6.skipToGroupEnd()
            }
        }
    }
}

/** The lazy-list item content of [BlockedUsersListItems] of that kind, in the form LazyListScope.items takes. */
fun ListItemContent(items: List<Any?>, onClick: (Any?) -> Unit, kind: Int): @Composable LazyItemScope.(Int) -> Unit =
    { index -> BlockedUsersListItems(items, onClick, kind).invoke(this, index, currentComposer, 0) }
