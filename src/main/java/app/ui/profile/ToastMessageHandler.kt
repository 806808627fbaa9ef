package app.ui.profile

import android.content.Context
import android.widget.Toast

// Mode 0 shows the given message text; any other mode shows a result message for a Boolean.
class ToastMessageHandler(private val context: Context, private val mode: Int) : (Any?) -> Unit {
    /**
     * The value's type must match the mode; any other type throws ClassCastException.
     */
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val msg = value as String
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            }
            else -> {
                // True picks the first string resource and false the second.
                val messageRes = if (value as Boolean) 2131755056 else 2131755057
                Toast.makeText(context, context.getString(messageRes), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
