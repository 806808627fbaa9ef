package app.ui

import android.Manifest
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.PersistableBundle
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.ui.auth.ToastResultCallback
import app.ui.compose.KeyboardActionLambda
import app.ui.compose.NavigationHandler
import app.ui.profile.ToastMessageHandler
import app.ui.theme.ThemeMode
import com.tortara.app.data.ContactRequestManager
import com.tortara.app.domain.model.User
import com.tortara.app.ui.MainActivity
import com.tortara.app.ui.viewmodel.AppLockSetupViewModel
import com.tortara.app.ui.viewmodel.AuthViewModel
import com.tortara.app.ui.viewmodel.ChatViewModel
import com.tortara.app.ui.viewmodel.ContactRequestViewModel
import com.tortara.app.ui.viewmodel.CreateGroupViewModel
import com.tortara.app.ui.viewmodel.GroupInfoViewModel
import com.tortara.app.ui.viewmodel.SettingsViewModel

/**
 * Parameterless UI callbacks; [kind] selects the action, the other three values are
 * the objects it works on.
 */
class ClickAction(val target: Any?, val value: Any?, val state: Any?, val kind: Int) : () -> Unit {
    /**
     * Every field is cast to the type its branch expects, so a wrong combination of kind and
     * values throws ClassCastException when the callback runs, not when it is built.
     */
    override fun invoke() {
        when (kind) {
            // Accepts the contact request; the returned chat id is handed to MainActivity
            0 -> {
                // The request is accepted by id; the callback then receives the chat id, and blank
                // ids are dropped by ViewModelCallback kind 0.
                val p = value as ContactRequestManager.Pending
                (target as ContactRequestViewModel).respond(p.requestId, true, ViewModelCallback(state as MainActivity, 0))
            }
            // Enables biometric unlock when an activity is available
            1 -> {
                // A null target ends the action quietly, so biometric setup is never started
                // without an activity to host the prompt.
                val activity = target as FragmentActivity? ?: return
                (value as AppLockSetupViewModel).enableBiometric(
                    activity,
                    state as () -> Unit,
                    NavigationHandler(0)
                )
            }
            // The "<" key runs the first callback, any other key is passed to the second
            2 -> {
                val k = target as String
                // Only the exact string "<" counts as the delete key; every other key, including
                // the empty string, is passed on unchanged.
                if (k == "<") (value as () -> Unit)() else (state as (String) -> Unit)(k)
            }
            // Biometric login
            3 -> (target as AuthViewModel).biometricLogin(ToastResultCallback(value as () -> Unit, state as Context))
            // Sends a non-blank draft, then clears it and resets the flag
            4 -> {
                // The draft is read before it is cleared, so the message sent is the text shown at
                // the moment of the click.
                val text = value as MutableState<String>
                // Blank drafts such as "" or "   " send nothing and leave both the text and the
                // flag as they are.
                if (!text.value.isBlank()) {
                    val draft = text.value
                    (target as ChatViewModel).sendMessage(draft)
                    // The text is cleared only after sendMessage returns, so if the send throws,
                    // the draft stays in the field.
                    text.value = ""
                    (state as MutableState<Boolean>).value = false
                }
            }
            // Starts recording, or asks for the microphone permission first
            5 -> {
                val ctx = target as Context
                // Recording starts only once the permission is granted; otherwise the launcher
                // asks for it, and this click does not start recording.
                if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED) {
                    (value as ChatViewModel).startRecording(ctx)
                } else {
                    (state as ActivityResultLauncher<String>).launch(Manifest.permission.RECORD_AUDIO)
                }
            }
            // Leaves the group and hides the dialog
            6 -> {
                (target as ChatViewModel).leaveGroup(
                    KeyboardActionLambda(6, value as () -> Unit))
                (state as MutableState<Boolean>).value = false
            }
            // Invites the user to the group and hides the dialog
            7 -> {
                (target as GroupInfoViewModel).invite((value as User).id)
                (state as MutableState<Boolean>).value = false
            }
            // Renames the group and hides the dialog
            8 -> {
                // The value is taken at click time, so later edits to the field do not change the
                // name already sent.
                val draft = (value as MutableState<String>).value
                (target as GroupInfoViewModel).rename(draft)
                (state as MutableState<Boolean>).value = false
            }
            // Sets the theme mode and hides the picker
            9 -> {
                (target as SettingsViewModel).setThemeMode(value as ThemeMode)
                (state as MutableState<Boolean>).value = false
            }
            // Sets the language and hides the picker
            10 -> {
                (target as SettingsViewModel).setLanguage(value as String)
                (state as MutableState<Boolean>).value = false
            }
            // Hides the dialog and makes the account anonymous
            11 -> {
                (value as MutableState<Boolean>).value = false
                (target as SettingsViewModel).makeAnonymous(
                    ToastMessageHandler(state as Context, 1))
            }
            12 -> {
                // Nothing here checks the name, so a blank one reaches createGroup unchanged.
                val name = (state as MutableState<String>).value
                (target as CreateGroupViewModel).createGroup(
                    name,
                    value as (String) -> Unit,
                )
            }
            // Copies the safety number to the clipboard, marked sensitive on API 33 and up
            else -> {
                // A blank safety number copies nothing and shows no toast.
                val number = state as State<String>
                if (!number.value.isBlank()) {
                    val ctx      = target as Context
                    val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("safety number", number.value).apply {
                        // EXTRA_IS_SENSITIVE exists only from API 33 on; older versions copy the
                        // number without the flag.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            description.extras =
                                PersistableBundle().apply {
                                    putBoolean(
                                        ClipDescription.EXTRA_IS_SENSITIVE,
                                        true
                                    )
                                }
                        }
                    }
                    clipboard.setPrimaryClip(clip)
                    // The toast text comes from the caller through value; it is shown only after
                    // the clip is set.
                    Toast.makeText(ctx, value as String, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
