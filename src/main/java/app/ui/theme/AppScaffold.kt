package app.ui.theme

import android.os.Build
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

/** The app's MaterialTheme: the stored theme mode picks the dark or light scheme. */
object AppScaffold {
    /**
     * Fully qualified because this member's name would otherwise call itself.
     */
    fun isDarkTheme(): Boolean = app.ui.theme.isDarkTheme()

    /**
     * [forceDark] draws dark whatever the stored mode; [dynamicColor] takes the wallpaper colours
     * (Android 12+) instead of the app's palette.
     */
    @JvmStatic
    @Composable
    fun Content(forceDark: Boolean, dynamicColor: Boolean, content: @Composable () -> Unit) {
        // forceDark wins over the stored mode.
        val dark = forceDark || isDarkTheme()
        val context = LocalContext.current
        val scheme = when {
            // Dynamic colour needs API 31. Below that, the app palette is used even when
            // dynamicColor is true.
            dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
                if (dark) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
            // Only the dark scheme overrides background and surface. The light scheme keeps the
            // Material defaults.
            dark -> darkColorScheme(
                primary = AppColors.accent, secondary = AppColors.gradientEnd, error = AppColors.danger,
                background = Color(0xFF15131F), surface = Color(0xFF1B1733)
            )
            else -> lightColorScheme(
                primary = AppColors.accent, secondary = AppColors.gradientEnd, error = AppColors.danger
            )
        }
        MaterialTheme(colorScheme = scheme, content = content)
    }
}
