/*
 * Packs many UI actions into one no-argument function object, chosen by an integer kind, so
 * composables can pass it wherever a plain click callback is expected. Each constructor only
 * reorders its arguments into the five untyped slots. Two constructors fix the kind (3 and 8), and
 * the others take it explicitly. invoke casts the slots to the types that kind needs, so a wrongly
 * typed slot fails with ClassCastException when the action runs, not when it is built. Most
 * branches call a view model and then update Compose state.
 */
package app.ui.compose

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import com.tortara.app.data.repository.GroupRepositoryImpl
import com.tortara.app.domain.model.DecryptedMessage as Message
import com.tortara.app.domain.model.User
import app.ui.chat.setFlag
import app.ui.chats.ToastAction
import app.ui.home.HideSearchSheet
import com.tortara.app.ui.navigation.NavRoutes
import app.ui.profile.DeleteAllDataAction
import app.ui.profile.ToastMessageHandler
import app.ui.users.ToastOnChangeAction
import com.tortara.app.ui.viewmodel.BiometricViewModel
import com.tortara.app.ui.viewmodel.ChatListViewModel
import com.tortara.app.ui.viewmodel.ChatViewModel
import com.tortara.app.ui.viewmodel.EditProfileViewModel
import com.tortara.app.ui.viewmodel.HomeViewModel
import com.tortara.app.ui.viewmodel.NewChatViewModel
import com.tortara.app.ui.viewmodel.SettingsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// One no-argument action per kind; the meaning of the captured values depends on the kind.
class ActionHandler(
    private val kind: Int,
    private val state: Any?,
    private val target: Any?,
    private val extra: Any?,
    private val holder: Any?
) : () -> Unit {

    /**
     * Fixes kind 3. The message ids in extra are deleted for the current user, then the flag is
     * cleared and the selection list is emptied.
     */
    constructor(
        target: ChatViewModel,
        extra: List<String>,
        state: androidx.compose.runtime.MutableState<Boolean>,
        holder: SnapshotStateList<Message>,
    ) : this(3, state, target, extra, holder)

    /**
     * Fixes kind 8. The three text states land in state, target and extra, which is the order
     * saveProfile receives them.
     */
    constructor(
        holder: EditProfileViewModel, state: MutableState<String>,
        target: MutableState<String?>, extra: MutableState<String?>,
    ) : this(8, state, target, extra, holder)

    /**
     * This constructor and the next two differ only in parameter order and in where the
     * MutableState<Boolean> sits. All three forward the explicit kind unchanged.
     */
    constructor(target: Any?, state: MutableState<Boolean>, extra: Any?, holder: Any?, kind: Int) :
            this(kind, state, target, extra, holder)

    constructor(target: Any?, extra: Any?, holder: Any?, state: MutableState<Boolean>, kind: Int) :
            this(kind, state, target, extra, holder)

    constructor(state: Any?, target: Any?, extra: Any?, holder: Any?, kind: Int) :
            this(kind, state, target, extra, holder)

    @Suppress("UNCHECKED_CAST")
    @OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
    override fun invoke() {
        // Any kind outside 0 to 12 reaches the else branch.
        when (kind) {
            // Switches state to "pin", empties target and extra, and clears holder to null.
            0 -> {
                (state as MutableState<String>).value = "pin"; (target as MutableState<String>).value = ""; (extra as MutableState<String?>).value = ""; (holder as MutableState<Any?>).value = null
            }
            // The preference is written with apply, which is asynchronous. Navigation goes to Main
            // if holder is true, otherwise to Login. It pops Eula inclusively so Back cannot
            // return to it.
            1 -> {
                (target as SharedPreferences).edit().putBoolean("eula_accepted", true).apply(); (state as MutableState<Boolean>).value = true
                (extra as NavController).navigate(if ((holder as State<Boolean>).value) NavRoutes.Main else NavRoutes.Login) { popUpTo(NavRoutes.Eula) { inclusive = true } }
            }
            // Does nothing when the activity is null. holder is passed as the first callback, and
            // the second callback clears the state flag.
            2 -> {
                (target as FragmentActivity?)?.let { (extra as BiometricViewModel).enableBiometric(it, holder as () -> Unit) { (state as MutableState<Boolean>).value = false } }
            }
            // The delete call receives the id list before the selection list in holder is cleared.
            3 -> {
                (target as ChatViewModel).deleteSelectedForMe(extra as List<String>); setFlag(state as MutableState<Boolean>, false); (holder as SnapshotStateList<Message>).clear()
            }
            // Kind 4 and the else branch both join a group by the invite handle. Here the view
            // model sits in the state slot, and ToastAction gets kind 0 rather than 3.
            4 -> {
                val invite = target as GroupRepositoryImpl.GroupInvitePreview
                (state as ChatListViewModel).requestJoinGroup(invite.handle, ToastAction(0, extra as Context, holder as String))
            }
            // Hides the keyboard if one exists and force-clears focus. It then passes the trimmed
            // text to holder, so "  abc " arrives as "abc".
            5 -> {
                (target as SoftwareKeyboardController?)?.hide(); (extra as FocusManager).clearFocus(true); (holder as (String) -> Unit)((state as MutableState<String>).value.trim())
            }
            6 -> {
                // HideSearchSheet runs inside a coroutine launched from target's scope, so invoke
                // returns before it completes.
                val vm = holder as HomeViewModel
                (target as CoroutineScope).launch { HideSearchSheet(extra as SheetState, vm, state as MutableState<Boolean>) }
            }
            // The contact is blocked by user id, then the selected-user state is reset to null.
            7 -> { (target as HomeViewModel).blockContact((extra as User).id, holder as String); (state as MutableState<User?>).value = null }
            8 -> {
                (holder as EditProfileViewModel).saveProfile((state as MutableState<String>).value, (target as MutableState<String>).value, (extra as MutableState<String>).value)
            }
            9 -> {
                // The clip is labelled with a fixed string and carries the address from extra.
                val clipboard = (target as Context).getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("quant address", extra as String)

                // EXTRA_IS_SENSITIVE exists only from API 33. On 33 and above the clip is flagged
                // sensitive; older versions copy it unflagged.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    clip.description.extras = android.os.PersistableBundle().apply {
                        putBoolean(android.content.ClipDescription.EXTRA_IS_SENSITIVE, true)
                    }
                }

                // The flag is set and the long-press haptic plays only after the clip is placed.
                clipboard.setPrimaryClip(clip)
                (state as MutableState<Boolean>).value = true; (holder as HapticFeedback).performHapticFeedback(HapticFeedbackType.LongPress)
            }
            // Runs DeleteAllDataAction in a coroutine from target's scope.
            10 -> {
                (target as CoroutineScope).launch { DeleteAllDataAction(extra as SettingsViewModel, holder as () -> Unit, state as MutableState<Boolean>) }
            }
            // The state flag is cleared before deleteAccount is called, and extra is passed
            // wrapped in ActionInvoker(14).
            11 -> {
                (state as MutableState<Boolean>).value = false; (target as SettingsViewModel).deleteAccount(ActionInvoker(14, extra as () -> Unit) as () -> Unit, ToastMessageHandler(holder as Context, 0))
            }
            // The current text of state is sent as the address, and the same state is also handed
            // to ToastOnChangeAction.
            12 -> {
                (target as NewChatViewModel).sendContactRequestByAddress(
                    (state as MutableState<String>).value, ToastOnChangeAction(extra as Context, holder as String, state, 0)
                )
            }
            else -> {
                // Same as kind 4, but uses NewChatViewModel from the state slot and ToastAction
                // kind 3.
                val invite = target as GroupRepositoryImpl.GroupInvitePreview
                (state as NewChatViewModel).requestJoinGroup(invite.handle, ToastAction(3, extra as Context, holder as String))
            }
        }
    }
}
