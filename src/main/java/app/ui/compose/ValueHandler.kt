/*
 * Packs several single-argument callbacks into one function object chosen by an integer kind, with
 * the input and the captured slots cast per kind. Kind 0 runs a two-step pattern confirmation,
 * kind 1 fills a lazy list with chats, and kind 2 restores a key and reports the result by toast.
 * Every other kind, including the fixed kind-3 constructor, shows a toast for a boolean result.
 */
package app.ui.compose

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.tortara.app.domain.model.Chat as ChatPreview
import app.ui.call.MappingFunction
import app.ui.chats.ChatListItemContent
import com.tortara.app.ui.viewmodel.AppLockSetupViewModel
import com.tortara.app.ui.viewmodel.ChatListViewModel
import com.tortara.app.ui.viewmodel.KeyRestoreViewModel

// One single-argument callback per kind; the meaning of the captured values depends on the kind.
class ValueHandler(
    private val kind: Int,
    private val target: Any?,
    private val onDone: Any?,
    private val state: Any?,
    private val stateError: Any?
) : (Any?) -> Unit {

    /**
     * Fixes kind 3, which is handled by the else branch.
     */
    constructor(target: Context, onDone: String, stateError: String, state: MutableState<Boolean>)
            : this(3, target, onDone, state, stateError)

    constructor(
        target: Any?, onDone: Any?, state: Any?, stateError: Any?, kind: Int,
    ) : this(kind, target, onDone, state, stateError)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?) {
        when (kind) {
            // On the first call the pattern is stored and the error cleared. On the second, a
            // match saves the pattern and calls onDone, while a mismatch sets an error and clears
            // the stored pattern. For example, [1,2,3] then [1,2,4] sets the error, and the next
            // entry starts again as a first call.
            0 -> {
                val seq = input as List<Int>
                val stateValue = state as MutableState<List<Int>?>
                val current = stateValue.value
                val errorState = stateError as MutableState<String?>
                if (current == null) {
                    stateValue.value = seq
                    errorState.value = null
                } else if (seq == stateValue.value) {
                    (target as AppLockSetupViewModel).setPattern(seq)
                    @Suppress("UNCHECKED_CAST")
                    (onDone as () -> Unit)()
                } else {
                    errorState.value = "Ключи не совпадают"
                    stateValue.value = null
                }
            }
            1 -> {
                // The chat list is read once per call. Each item's key comes from
                // MappingFunction(5), so items are tracked by that key rather than by position.
                val chats = (target as State<List<ChatPreview>>).value
                (input as LazyListScope).items(chats.size, key = { MappingFunction(5)(chats[it]) },
                    itemContent = ChatListItemContent(chats, onDone as State<String>, state as (String, String) -> Unit, stateError as ChatListViewModel))
            }
            // The toast uses onDone as its Context. It shows state on success and stateError on
            // failure.
            2 -> {
                (target as KeyRestoreViewModel).restore(
                    input as String, { ok -> Toast.makeText(onDone as Context, if (ok) state as String else stateError as String, Toast.LENGTH_LONG).show() }
                )
            }
            else -> {
                // The message is onDone on true and stateError on false. The state flag is cleared
                // only on true.
                val booleanValue = input as Boolean
                val message = if (booleanValue) onDone as String else stateError as String
                Toast.makeText(target as Context, message, Toast.LENGTH_LONG).show()
                if (booleanValue) (state as MutableState<Boolean>).value = false
            }
        }
    }
}
