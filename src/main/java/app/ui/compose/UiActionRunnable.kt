/*
 * Wraps one of seven small UI actions as a no-argument callback picked by branch, with the
 * receiver in target and its input in argument; invoke casts both to the types that branch needs.
 * Branches 0 and 1 pass an id or string to a callback, 2 sets a call holder, 3, 5 and 6 call a
 * view model with an item id, and 4 copies message text to the clipboard. A branch outside 0 to 6
 * does nothing.
 */
package app.ui.compose

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.PersistableBundle
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.tortara.app.R
import com.tortara.app.domain.model.BlockedUser
import com.tortara.app.domain.model.Call
import com.tortara.app.domain.model.DecryptedMessage
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.BlockedUsersViewModel
import com.tortara.app.ui.viewmodel.CallsViewModel
import com.tortara.app.ui.viewmodel.CreateGroupViewModel

class UiActionRunnable(
    val branch: Int,
    val target: Any?,
    val argument: Any?
) : () -> Unit {

    override fun invoke() {
        when (branch) {
            0 -> (target as (String) -> Unit)((argument as CallContactItem).userId)
            1 -> (target as (String) -> Unit)(argument as String)
            2 -> (argument as MutableState<Call?>).value = (target as Call)
            3 -> (target as CallsViewModel).deleteCall((argument as Call).id)
            4 -> (target as Context).apply {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("message", (argument as DecryptedMessage).content)
                // On API 33 and later the clip is flagged as sensitive so the system clipboard
                // preview can hide it; older versions get the clip without the flag.
                if (Build.VERSION.SDK_INT >= 33) {
                    clip.description.extras = PersistableBundle().apply { putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true) }
                }
                clipboard.setPrimaryClip(clip)
                // The confirmation toast uses the same Context that supplied the clipboard
                // service.
                Toast.makeText(this, getString(R.string.action_copied), Toast.LENGTH_SHORT).show()
            }
            5 -> (target as BlockedUsersViewModel).unblock((argument as BlockedUser).id)
            6 -> (target as CreateGroupViewModel).toggleUserSelection((argument as User).id)
        }
    }
}
