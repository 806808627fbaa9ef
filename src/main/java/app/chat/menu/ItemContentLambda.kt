/*
 * Supplies the content of each row in lazy lists of calls, group-member candidates, new-chat users
 * and video calls, all from one Function4 object whose integer kind selects the branch. The
 * constructor stores a list, a view model or callback, and a state or extra value. invoke receives
 * the item scope, index, composer and change flags, decides from the flags whether the row can be
 * skipped, then looks up the row's element by index in the stored list. Each branch caches its
 * click handlers in the composer's remembered slots, rebuilds them only when their inputs change,
 * and then draws the row.
 */
package app.chat.menu

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.actions.ListItemAction
import app.ui.compose.invokeComposable
import app.ui.theme.AppColors
import app.ui.theme.ModifierFactory
import app.ui.chats.ClickHandler
import app.ui.users.UserListItem
import app.ui.users.UserRowContent
import com.tortara.app.domain.model.Call
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.CallsViewModel
import com.tortara.app.ui.viewmodel.CreateGroupViewModel
import com.tortara.app.ui.viewmodel.NewChatViewModel
import video.VideoCallItem
import kotlin.jvm.internal.Lambda

/**
 * One class serves four composable bodies chosen by kind: 0 call rows, 2
 * group-member cards, 3 new-chat user rows, and any other value video-call rows. The three fields
 * are reused per kind, so their runtime types depend on kind.
 */
class ItemContentLambda : Lambda<Unit>, Function4<Any?, Any?, Any?, Any?, Unit> {
    /**
     * Selects the branch in invoke. The other fields must hold objects of the types that branch
     * expects, because each branch casts them without checks and a mismatch throws
     * ClassCastException.
     */
    @JvmField
    val kind: Int

    /**
     * Holds a MutableState for kind 0, a State whose value is a Set of user ids for kind 2, a
     * function for kind 3, and a String for every other kind.
     */
    @JvmField
    val state: Any?

    @JvmField
    val holder: Any?

    @JvmField
    val viewModel: Any?

    constructor(list: List<*>, viewModel: Any?, state: Any?, kind: Int) : super(4) {
        // super(4) declares arity four, matching the four invoke parameters. viewModel is a
        // CallsViewModel, a CreateGroupViewModel, a NewChatViewModel or a function, depending on
        // kind. The list is stored as holder and indexed directly by the lazy item index, so every
        // index passed to invoke must be within its bounds or get throws
        // IndexOutOfBoundsException.
        this.kind = kind
        holder = list
        this.viewModel = viewModel
        this.state = state
    }

    /**
     * Casts the four arguments to LazyItemScope, Int, Composer and Int flags. Every branch repeats
     * the same skip check before its own body, and opens and closes its replace groups in matched
     * pairs so the slot layout stays the same across compositions.
     */
    override fun invoke(
        scope: Any?,
        index: Any?,
        composer: Any?,
        changed: Any?,
    ) {
        when (kind) {
            0 -> {
                val itemScope = scope as LazyItemScope
                val itemIndex = (index as Number).toInt()
                val itemComposer = composer as Composer
                val changedFlags = (changed as Number).toInt()
                // Dirty flags for the item scope and index
                var dirty = changedFlags
                // When the caller's flags have neither bit of 6 set, the scope's change state is
                // not yet known, so the composer is asked and either 4 (changed) or 2 (same) is
                // recorded.
                if ((changedFlags and 6) == 0) {
                    dirty = (if (itemComposer.changed(itemScope)) 4 else 2) or changedFlags
                }
                // The index works the same way in bits 0x30: 32 if it differs from the last
                // composition, 16 if it is the same.
                if ((changedFlags and 0x30) == 0) {
                    dirty = dirty or (if (itemComposer.changed(itemIndex)) 32 else 16)
                }
                // Skips only when the masked flags equal 146 (0x80, 0x10 and 0x02 set, 0x01 clear)
                // and the composer allows skipping. For example, caller flags 0x80 with scope and
                // index unchanged give 0x80|0x02|0x10 = 146, so the row is skipped. A changed
                // index gives 0x80|0x02|0x20 = 162, which masks to 130 and recomposes.
                if ((dirty and 0x93) == 146 && itemComposer.skipping) {
                    itemComposer.skipToGroupEnd()
                } else {
                    // Runs only while a trace is being recorded, and is paired with the
                    // traceEventEnd call at the end of this branch.
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -632812321, dirty, -1,
                            "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)",
                        )
                    }
                    // Reads this row's element; the cast fails if the list holds some other type
                    // for this kind.
                    val call = (holder as List<*>)[itemIndex] as Call
                    itemComposer.startReplaceGroup(1706929477)
                    itemComposer.startReplaceGroup(1024896225)
                    val callChanged = itemComposer.changedInstance(call)
                    // rememberedValue returns the object stored in this slot, or Composer.Empty on
                    // first composition. The handler is rebuilt and stored when the slot is empty
                    // or the call instance differs; otherwise the earlier handler is reused, so
                    // CallItem gets a stable lambda.
                    var onClick = itemComposer.rememberedValue()
                    if (callChanged || onClick === Composer.Empty) {
                        // Only the call is compared above, so the MutableState captured here is
                        // the one present when this handler was first built.
                        onClick = ListItemAction(2, call, state as MutableState<*>)
                        itemComposer.updateRememberedValue(onClick)
                    }
                    onClick as Function0<*>
                    itemComposer.endReplaceGroup()
                    itemComposer.startReplaceGroup(1024898252)
                    val callsViewModel = viewModel as CallsViewModel
                    // Uses or rather than ||, so both changedInstance calls run every time. Each
                    // call consumes a slot comparison, and short-circuiting would shift the slot
                    // order on later compositions.
                    val deleteChanged =
                        itemComposer.changedInstance(callsViewModel) or itemComposer.changedInstance(call)
                    var onDelete = itemComposer.rememberedValue()
                    if (deleteChanged || onDelete === Composer.Empty) {
                        onDelete = ListItemAction(3, callsViewModel, call)
                        itemComposer.updateRememberedValue(onDelete)
                    }
                    onDelete as Function0<*>
                    itemComposer.endReplaceGroup()
                    // Draws the row with both cached handlers; the outer replace group is closed
                    // right after.
                    invokeComposable(itemComposer, 0) { CallItem(call, onClick as () -> Unit, onDelete as () -> Unit) }
                    itemComposer.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
            2 -> {
                val itemScope = scope as LazyItemScope
                val itemIndex = (index as Number).toInt()
                val itemComposer = composer as Composer
                val changedFlags = (changed as Number).toInt()
                var dirty = changedFlags
                if ((changedFlags and 6) == 0) {
                    dirty = (if (itemComposer.changed(itemScope)) 4 else 2) or changedFlags
                }
                if ((changedFlags and 0x30) == 0) {
                    dirty = dirty or (if (itemComposer.changed(itemIndex)) 32 else 16)
                }
                if ((dirty and 0x93) == 146 && itemComposer.skipping) {
                    itemComposer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -632812321, dirty, -1,
                            "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)",
                        )
                    }
                    val user = (holder as List<*>)[itemIndex] as User
                    itemComposer.startReplaceGroup(-1767400010)
                    // Reading value during composition means a new set of selected ids recomposes
                    // this row. A user counts as selected when its id is in the set.
                    val selected = ((state as State<*>).value as Set<*>).contains(user.id)
                    val fillModifier = Modifier.fillMaxWidth()
                    itemComposer.startReplaceGroup(635728534)
                    val vm = viewModel as CreateGroupViewModel
                    // The handler is rebuilt when either the view model or the user instance
                    // changes.
                    val clickChanged = itemComposer.changedInstance(vm) or itemComposer.changedInstance(user)
                    var onClick = itemComposer.rememberedValue()
                    if (clickChanged || onClick === Composer.Empty) {
                        onClick = ListItemAction(6, vm, user)
                        itemComposer.updateRememberedValue(onClick)
                    }
                    onClick as Function0<*>
                    itemComposer.endReplaceGroup()
                    // Selected rows get a 1.5 dp border in the selected colour, and other rows a 1
                    // dp border from ModifierFactory. The whole card is clickable with the cached
                    // handler.
                    invokeComposable(itemComposer, 0) { Card(
                        modifier = fillModifier.clickable(onClick = onClick as () -> Unit),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = ModifierFactory.surface(itemComposer),
                            contentColor = MaterialTheme.colorScheme.onSurface,
                        ),
                        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                        border = if (selected) BorderStroke(1.5.dp, AppColors.selectedBorder) else BorderStroke(1.dp, ModifierFactory.border()),
                    ) {
                        // The row body receives the same selected flag that chose the border.
                        UserRowContent.Content(user, selected, vm)
                    } }
                    itemComposer.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
            3 -> {
                val itemScope = scope as LazyItemScope
                val itemIndex = (index as Number).toInt()
                val itemComposer = composer as Composer
                val changedFlags = (changed as Number).toInt()
                var dirty = changedFlags
                if ((changedFlags and 6) == 0) {
                    dirty = (if (itemComposer.changed(itemScope)) 4 else 2) or changedFlags
                }
                if ((changedFlags and 0x30) == 0) {
                    dirty = dirty or (if (itemComposer.changed(itemIndex)) 32 else 16)
                }
                if ((dirty and 0x93) == 146 && itemComposer.skipping) {
                    itemComposer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -632812321, dirty, -1,
                            "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)",
                        )
                    }
                    val user = (holder as List<*>)[itemIndex] as User
                    itemComposer.startReplaceGroup(-1579590807)
                    itemComposer.startReplaceGroup(226143196)
                    val newChatViewModel = viewModel as NewChatViewModel
                    val instancesChanged =
                        itemComposer.changedInstance(newChatViewModel) or itemComposer.changedInstance(user)
                    // Here the state field holds the selection callback. It is compared with
                    // changed, which uses equality, while the view model and user are compared
                    // with changedInstance, which checks instance identity.
                    val onSelect = state as Function<*>
                    val clickChanged = instancesChanged or itemComposer.changed(onSelect)
                    var onClick = itemComposer.rememberedValue()
                    if (clickChanged || onClick === Composer.Empty) {
                        // The handler captures the view model, the user and the callback; 2 is
                        // passed through to ClickHandler unchanged.
                        onClick = ClickHandler(newChatViewModel, user, onSelect, 2)
                        itemComposer.updateRememberedValue(onClick)
                    }
                    onClick as Function0<*>
                    itemComposer.endReplaceGroup()
                    invokeComposable(itemComposer, 0) { UserListItem(user, onClick as () -> Unit) }
                    itemComposer.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
            else -> {
                val itemScope = scope as LazyItemScope
                val itemIndex = (index as Number).toInt()
                val itemComposer = composer as Composer
                val changedFlags = (changed as Number).toInt()
                var dirty = changedFlags
                if ((changedFlags and 6) == 0) {
                    dirty = (if (itemComposer.changed(itemScope)) 4 else 2) or changedFlags
                }
                if ((changedFlags and 0x30) == 0) {
                    dirty = dirty or (if (itemComposer.changed(itemIndex)) 32 else 16)
                }
                if ((dirty and 0x93) == 146 && itemComposer.skipping) {
                    itemComposer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -632812321, dirty, -1,
                            "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)",
                        )
                    }
                    val call = (holder as List<*>)[itemIndex] as Call
                    itemComposer.startReplaceGroup(1127993894)
                    itemComposer.startReplaceGroup(1421862621)
                    // For this kind the viewModel field holds a callback and state holds a String,
                    // and all three inputs, together with the call, key the cached handler.
                    val callback = viewModel as Function<*>
                    val callbackChanged = itemComposer.changed(callback) or itemComposer.changedInstance(call)
                    val text = state as String
                    val clickChanged = callbackChanged or itemComposer.changed(text)
                    var onClick = itemComposer.rememberedValue()
                    if (clickChanged || onClick === Composer.Empty) {
                        // Any change in callback, call or text builds a new handler with 3 as its
                        // last argument.
                        onClick = ClickHandler(callback, call, text, 3)
                        itemComposer.updateRememberedValue(onClick)
                    }
                    onClick as Function0<*>
                    itemComposer.endReplaceGroup()
                    // Draws the video-call row. The outer group is closed after it, matching the
                    // one opened before the element lookup.
                    invokeComposable(itemComposer, 0) { VideoCallItem(call, onClick as () -> Unit) }
                    itemComposer.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
        }
    }
}
