package settings

import android.content.Context
import android.content.SharedPreferences

/**
 * The user's app-wide switches ("show_online_status", "auto_download_media", ...), kept in the
 * "typex_settings" preferences that the settings screen writes.
 */
class AppSettings(context: Context) {
    /**
     * The same name yields the same store, so every instance sees the settings screen's writes.
     */
    val prefs: SharedPreferences = context.getSharedPreferences("typex_settings", Context.MODE_PRIVATE)
}
