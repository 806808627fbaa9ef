/*
 * Wraps the theme's colour scheme in Scheme, so Java can read four colours through getters with
 * names it can call. Typography is handed back unchanged.
 */
package app.ui.compose.jvm

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.material3.MaterialTheme as Theme

/**
 * `MaterialTheme.INSTANCE.getColorScheme(composer, $stable).getError-0d7_KjU()` and the like:
 * the scheme comes back wrapped, with the colour getters the Java calls under '_' names.
 */
object MaterialTheme {
    /**
     * Each read builds a new Scheme around the current theme's scheme. Scheme copies nothing: its
     * getters read the wrapped scheme when they are called.
     */
    val colorScheme: Scheme
        @Composable @ReadOnlyComposable get() = Scheme(Theme.colorScheme)

    val typography: Typography
        @Composable @ReadOnlyComposable get() = Theme.typography

    class Scheme(private val scheme: ColorScheme) {
        @JvmName("getError_0d7_KjU") fun error(): Color = scheme.error
        @JvmName("getOnPrimary_0d7_KjU") fun onPrimary(): Color = scheme.onPrimary
        @JvmName("getOnSurface_0d7_KjU") fun onSurface(): Color = scheme.onSurface
        @JvmName("getOnSurfaceVariant_0d7_KjU") fun onSurfaceVariant(): Color = scheme.onSurfaceVariant
    }
}
