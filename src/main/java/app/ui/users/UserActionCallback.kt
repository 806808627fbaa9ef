/*
 * Packs several unrelated callbacks into one class that acts either as a one-argument function or
 * as an OkHttp Callback. As a function, the id picks a branch that decides how the untyped
 * receiver and onSuccess are cast; as a Callback, onSuccess must be a Continuation that the HTTP
 * result resumes.
 */
package app.ui.users

import android.content.Context
import android.widget.Toast
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.CreateGroupViewModel
import kotlin.coroutines.Continuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class UserActionCallback(private val id: Int, private val receiver: Any, private val onSuccess: Any) : (Any?) -> Unit, Callback {
    override fun invoke(value: Any?) {
        // A mismatch between id and field types throws ClassCastException; for example, id 0 needs
        // a CreateGroupViewModel receiver and a User.
        when (id) {
            0 -> {
                (receiver as CreateGroupViewModel).toggleUserSelection((onSuccess as User).id)
                return
            }
            1 -> {
                // value must be a Boolean, and false shows nothing; a duration of 0 is the short
                // Toast length.
                if (value as Boolean) {
                    Toast.makeText(receiver as Context, onSuccess as String, 0).show()
                }
                return
            }
            2 -> {
                (receiver as (String, String) -> Unit).invoke(value as String, (onSuccess as User).id)
                return
            }
            else -> {
                try {
                    (receiver as Call).cancel()
                } catch (e: Throwable) {
                }
                return
            }
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        // After cancellation, a failure leaves the continuation unresumed.
        if (!call.isCanceled()) {
            (onSuccess as Continuation<Response>).resumeWith(Result.failure(e))
        }
    }

    override fun onResponse(call: Call, response: Response) {
        (onSuccess as Continuation<Response>).resumeWith(Result.success(response))
    }
}
