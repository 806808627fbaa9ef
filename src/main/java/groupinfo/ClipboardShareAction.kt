/*
 * Runs one of two text actions when invoked as a no-argument function: mode 0 copies the text to
 * the clipboard, and any other mode opens the system share sheet with it.
 */
package groupinfo

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PersistableBundle

class ClipboardShareAction(
    val mode: Int,
    val context: Context,
    val text: String) : () -> Unit {

    override fun invoke() {
        when (mode) {
            0 -> {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("group invite", text)
                // EXTRA_IS_SENSITIVE is only available from API 33, so older devices get the clip
                // without the sensitive flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    clip.description.extras = PersistableBundle().apply {
                        putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true)
                    }
                }
                clipboard.setPrimaryClip(clip)
            }
            else -> {
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, text)
                }
                // createChooser makes the system show an app picker each time instead of using a
                // default app.
                context.startActivity(Intent.createChooser(intent, "Share quant address"))
            }
        }
    }
}
