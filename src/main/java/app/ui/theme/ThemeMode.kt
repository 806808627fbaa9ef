package app.ui.theme

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** The theme the user picked in the settings; SYSTEM follows the device's night mode. */
enum class ThemeMode { SYSTEM, LIGHT, DARK }

/**
 * The app-wide theme mode. It is snapshot state, so every composition that reads it (through
 * [isDarkTheme] or the colour helpers) redraws when the mode changes. The application sets it
 * from the stored preference at start; the settings screen writes both.
 */
object SyncThemeStore {
    /**
     * Starts at SYSTEM until the application loads the stored preference; until then the device's
     * night mode decides.
     */
    val themeMode: MutableState<ThemeMode> = mutableStateOf(ThemeMode.SYSTEM)

    fun setTheme(mode: ThemeMode) {
        themeMode.value = mode
    }
}

/** True when the app draws dark: the stored mode, or the device's night mode under SYSTEM. */
fun isDarkTheme(): Boolean = when (SyncThemeStore.themeMode.value) {
    ThemeMode.DARK -> true
    ThemeMode.LIGHT -> false
    // Reads the system-wide configuration rather than an activity's, so only the device's own
    // night-mode setting counts here.
    ThemeMode.SYSTEM -> (Resources.getSystem().configuration.uiMode and
        Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
}

/** Writes the theme the user toggles: stored where the application reads it at start, and applied. */
object AppearancePrefs {
    fun setDark(context: Context, dark: Boolean) {
        // A toggle only ever stores DARK or LIGHT, never SYSTEM.
        val mode = if (dark) ThemeMode.DARK else ThemeMode.LIGHT
        // The file name and key must match what the application reads at start; the value stored
        // is the enum name, e.g. "DARK".
        context.getSharedPreferences("typex_settings", Context.MODE_PRIVATE)
            .edit().putString("theme_mode", mode.name).apply()
        SyncThemeStore.setTheme(mode)
    }
}
