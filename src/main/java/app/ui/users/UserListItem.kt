/*
 * Renders one selectable user row for a lazy items block, where n indexes into users and n2
 * carries the caller's change bits. The row shows as selected when selectedIds holds the user's
 * id. Its click action is cached and rebuilt when the selection flag, user, view model, context or
 * query changes.
 */
package app.ui.users

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.NewChatViewModel

import kotlin.jvm.internal.Lambda

class UserListItem(
    val users: List<User>,
    val viewModel: NewChatViewModel,
    val context: Context,
    val query: String,
    val selectedIds: State<Set<String>>,
    val selectedState: MutableState<Any?>
) {
    @Composable operator fun invoke(item: LazyItemScope, n: Int, n2: Int = 0) { val composer = currentComposer
        // Records which arguments changed since the last composition
        var result = n2
        // Bits 2 and 4 record whether item is unchanged or changed, and bits 16 and 32 do the same
        // for n. Each pair is filled in here only when the caller left it at zero.
        if ((n2 and 6) == 0) {
            result = n2 or if (composer.changed(item)) 4 else 2
        }
        if ((n2 and 48) == 0) {
            result = result or if (composer.changed(n)) 32 else 16
        }
        // Skipping needs bits 2, 16 and 128 set with bit 1 clear (146 under mask 147). For
        // example, n2 = 0 with nothing changed gives 18, so the row is still composed.
        if ((result and 147) != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, result, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            // An index outside users throws IndexOutOfBoundsException.
            val user = users[n]
            composer.startReplaceGroup(2066247220)
            val contains = selectedIds.value.contains(user.id)
            composer.startReplaceGroup(-1041718328)
            val changed = composer.changed(contains) or composer.changedInstance(user) or composer.changedInstance(viewModel) or composer.changedInstance(context) or composer.changed(query)
            var value = composer.rememberedValue()
            if (changed || value == Composer.Companion.Empty) {
                value = SelectOrRequestAction(contains, user, viewModel, selectedState, context, query)
                composer.updateRememberedValue(value)
            }
            val callback = value as () -> Unit
            composer.endReplaceGroup()
            NewChatComponents.userSelectItem(
                user = user,
                onClick = callback,
                isSelected = contains
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
