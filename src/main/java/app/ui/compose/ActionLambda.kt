/*
 * Bundles the click handlers of several Compose screens into one callable object whose invoke
 * switches on an integer kind. Each constructor packs its arguments into the same five untyped
 * slots in its own order and either fixes the kind or takes it from the caller. invoke then casts
 * the slots back to the types that constructor stored. Kind 2 only reads state and returns a
 * Boolean, and every other kind calls a view model, may reset Compose state, and returns Unit.
 */
package app.ui.compose

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.fragment.app.FragmentActivity as t_2
import androidx.lifecycle.ViewModel
import validation.KeyValidator
import validation.PasswordAnalysis
import com.tortara.app.data.repository.GroupRepositoryImpl
import com.tortara.app.domain.model.DecryptedMessage
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.AppLockSetupViewModel
import com.tortara.app.ui.viewmodel.AuthViewModel
import com.tortara.app.ui.viewmodel.BiometricViewModel
import com.tortara.app.ui.viewmodel.ChatViewModel
import com.tortara.app.ui.viewmodel.HomeViewModel
import com.tortara.app.ui.viewmodel.NewChatViewModel

@Suppress("UNCHECKED_CAST")
internal class ActionLambda private constructor(
    private val kind: Int,
    private val target: Any?,
    private val payload: Any?,
    private val holder: Any?,
    private val helper: Any?,
    private val extra: Any?
) : () -> Any {

    constructor(
        viewModel: AppLockSetupViewModel,
        onComplete: () -> Unit,
        pin: MutableState<String>,
        error: MutableState<String?>,
        confirmPin: MutableState<String>
    ) : this(0, viewModel, onComplete, pin, error, confirmPin)

    constructor(
        host: t_2?,
        biometricViewModel: BiometricViewModel,
        authViewModel: AuthViewModel,
        onSuccess: () -> Unit,
        context: Context
    ) : this(1, host, onSuccess, biometricViewModel, authViewModel, context)

    /**
     * Kind 2: slot order differs from parameter order, so extra holds the password and payload
     * holds its confirmation.
     */
    constructor(
        username: MutableState<String>,
        displayName: MutableState<String>,
        analysis: State<PasswordAnalysis?>,
        password: MutableState<String>,
        passwordConfirmation: MutableState<String>
    ) : this(2, analysis, passwordConfirmation, username, displayName, password)

    constructor(
        messages: ArrayList<DecryptedMessage>,
        selectedIds: List<String>,
        viewModel: ChatViewModel,
        selectionMode: MutableState<Boolean>,
        selection: SnapshotStateList<*>
    ) : this(3, messages, selectedIds, selectionMode, viewModel, selection)

    /**
     * The caller's kind picks the branch: 4 unblocks a contact, 5 sends a contact request, and any
     * other value joins a group. So subject must be a User for 4 and 5, and a group invite preview
     * otherwise.
     */
    constructor(
        viewModel: ViewModel,
        subject: Any,
        context: Context,
        message: String,
        state: MutableState<*>,
        kind: Int
    ) : this(kind, viewModel, subject, state, context, message)

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val pin = holder as MutableState<String>
                val error = helper as MutableState<String>
                // Length is checked before the comparison, so "123" gets the length error even
                // when the confirmation matches, while "1234" against "1243" gets the mismatch
                // error.
                if (pin.value.length < 4) {
                    error.value = "Минимум 4 цифры"
                } else if (pin.value != (extra as MutableState<String>).value) {
                    error.value = "Коды не совпадают"
                } else {
                    (target as AppLockSetupViewModel).setPin(pin.value)
                    (payload as () -> Unit).invoke()
                }
            }
            1 -> {
                // With a null host nothing happens. Otherwise the first callback given to
                // authenticate starts the biometric login, and its result goes to
                // ToastResultCallback together with the context and onSuccess.
                val host = target as t_2?
                if (host != null) {
                    val authViewModel = helper as AuthViewModel
                    val onSuccess = payload as () -> Unit
                    val context = extra as Context
                    (holder as BiometricViewModel).authenticate(
                        host,
                        { authViewModel.biometricLogin { ok -> app.ui.auth.ToastResultCallback(context, onSuccess).invoke(ok) } },
                        { error -> }
                    )
                }
            }
            2 -> {
                val username = holder as MutableState<String>
                val displayName = helper as MutableState<String>
                // The checks short-circuit from left to right. KeyValidator runs only if the
                // username is non-blank with at least 3 characters, the display name is non-blank
                // with at least 2, and the analysis exists and is acceptable. Username "ab"
                // returns false at once.
                return !username.value.isBlank() && username.value.length >= 3 &&
                    !displayName.value.isBlank() && displayName.value.length >= 2 &&
                    (target as State<PasswordAnalysis?>).value.let { it != null && it.isAcceptable } &&
                    KeyValidator.isValid((extra as MutableState<String>).value, (payload as MutableState<String>).value)
            }
            3 -> {
                val messages = target as ArrayList<DecryptedMessage>
                val ids = messages.map { it.id }
                // Ids of the passed messages are deleted for everyone, and the rest of the
                // selection only for me. Selection [a, b, c] with messages a and b gives
                // deleteSelectedForEveryone([a, b]), then deleteSelectedForMe([c]).
                val remaining = (payload as List<String>) - ids.toSet()
                val viewModel = helper as ChatViewModel
                viewModel.deleteSelectedForEveryone(ids)
                if (remaining.isNotEmpty()) viewModel.deleteSelectedForMe(remaining)
                (holder as MutableState<Boolean>).value = false
                (extra as SnapshotStateList<*>).clear()
            }
            4 -> {
                (target as HomeViewModel).unblockContact((payload as User).id)
                Toast.makeText(helper as Context, extra as String, Toast.LENGTH_SHORT).show()
                (holder as MutableState<Any?>).value = null
            }
            // Holder is reset to null right away, while the toast waits for sendContactRequest to
            // run its callback.
            5 -> {
                val context = helper as Context
                val message = extra as String
                (target as NewChatViewModel).sendContactRequest((payload as User).id) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }
                (holder as MutableState<Any?>).value = null
            }
            else -> {
                // Both the toast and the state reset happen only inside the requestJoinGroup
                // callback, so the state keeps its value until that callback runs.
                val handle = (payload as GroupRepositoryImpl.GroupInvitePreview).handle
                val message = extra as String
                val state = holder as MutableState<Any?>
                val context = helper as Context
                (target as NewChatViewModel).requestJoinGroup(handle) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    state.value = null
                }
            }
        }
        return Unit
    }
}
