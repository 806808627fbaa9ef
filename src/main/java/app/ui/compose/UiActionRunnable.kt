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
import java.io.IOException

class UiActionRunnable(
    val branch: Int,
    val target: Any?,
    val argument: Any?
) : () -> Unit {

    /**
     * Branch 7 stores the transport as the target and the handler as the argument, which is the
     * reverse of the parameter order.
     */
    constructor(handler: S4.o_2, spdyTransport: S4.s_2) : this(7, spdyTransport, handler)

    override fun invoke() {
        when (branch) {
            // Branches 0 to 6 each cast target and argument to the types that branch expects. A
            // mismatch fails with ClassCastException when the action runs.
            0 -> (target as (String) -> Unit)((argument as CallContactItem).id)
            1 -> (target as (String) -> Unit)(argument as String)
            2 -> (argument as MutableState<Call?>).value = (target as Call)
            3 -> (target as CallsViewModel).deleteCall((argument as Call).id)
            4 -> (target as Context).apply {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("message", (argument as DecryptedMessage).content)
                // On API 33 and above, copied message text is marked sensitive so that clipboard
                // previews can hide it. Older versions copy the text without that flag.
                if (Build.VERSION.SDK_INT >= 33) {
                    clip.description.extras = PersistableBundle().apply { putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true) }
                }
                clipboard.setPrimaryClip(clip)
                Toast.makeText(this, getString(R.string.action_copied), Toast.LENGTH_SHORT).show()
            }
            5 -> (target as BlockedUsersViewModel).unblock((argument as BlockedUser).id)
            6 -> (target as CreateGroupViewModel).toggleUserSelection((argument as User).id)
            else -> {
                // Reads frames until the stream ends, then closes with codes matching how reading stopped.
                val handler = argument as S4.o_2
                val spdyTransport = target as S4.s_2
                try {
                    // The first read must succeed, and the message treats it as the SETTINGS
                    // preface. If it fails, an IOException is raised and handled by the catch
                    // below.
                    if (!spdyTransport.c(true, this)) {
                        throw IOException("Required SETTINGS preface not received")
                    }
                    // Reading continues until the read call returns false. The loop body is
                    // intentionally empty.
                    while (spdyTransport.c(false, this)) {
                    }
                } catch (ioe: IOException) {
                    // An IOException is passed to the handler together with the exception and
                    // returns normally. Any other throwable is reported with different codes and
                    // then rethrown.
                    handler.c(2, 2, ioe)
                    M4.b_2.d(spdyTransport)
                    return
                } catch (t: Throwable) {
                    handler.c(3, 3, null)
                    M4.b_2.d(spdyTransport)
                    throw t
                }
                handler.c(1, 9, null)
                // The transport is closed on all three exit paths through this same call.
                M4.b_2.d(spdyTransport)
            }
        }
    }
}
