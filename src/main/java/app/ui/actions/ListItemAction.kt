package app.ui.actions

import androidx.compose.runtime.MutableState
import com.tortara.app.domain.model.Call
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.CallsViewModel
import com.tortara.app.ui.viewmodel.CreateGroupViewModel

/**
 * Clicks of the list rows, chosen by [kind]: 2 selects a call (into the state it is given),
 * 3 deletes a call from the history, 6 ticks or unticks a user for the new group.
 */
class ListItemAction(val kind: Int, val target: Any?, val value: Any?) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Casts are unchecked: a target or value of the wrong type for its kind throws
        // ClassCastException on click. Any kind but 2 or 3 toggles.
        when (kind) {
            2 -> (value as MutableState<Any?>).value = target as Call
            3 -> (target as CallsViewModel).deleteCall((value as Call).id)
            else -> (target as CreateGroupViewModel).toggleUserSelection((value as User).id)
        }
    }
}
