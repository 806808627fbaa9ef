/*
 * Puts one of two zero-argument behaviours behind a single function type: picking between two
 * callbacks by the dark flag, or colouring the activity's status and navigation bars from a colour
 * scheme. The secondary constructors store their arguments in the untyped view and colorScheme
 * fields, and invoke casts them back according to mode.
 */
package app.ui.chat

import android.app.Activity
import android.view.View
import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat

// Mode 0 runs one of two actions chosen by the flag; mode 1 colours the system bars of the view's activity.
class StatusBarAction private constructor(
    private val mode: Int,
    private val isDark: Boolean,
    private val view: Any,
    private val colorScheme: Any

) : () -> Unit {

    /**
     * In mode 0 the view field holds the dark action and the colorScheme field holds the light
     * one.
     */
    constructor(
        onDarkAction: () -> Unit,
        onLightAction: () -> Unit,
        isDark: Boolean
    ) : this(0, isDark, onDarkAction, onLightAction)

    constructor(
        view: View,
        colorScheme: ColorScheme,
        isDark: Boolean
    ) : this(1, isDark, view, colorScheme)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        if (mode == 0) {
            if (isDark) {
                (view as () -> Unit).invoke()
            } else {
                (colorScheme as () -> Unit).invoke()
            }
            return
        }
        // The view's context must itself be an Activity, or the cast on the next line throws
        // ClassCastException.
        val v = view as View
        val context = v.context
        val window = (context as Activity).window
        val scheme = colorScheme as ColorScheme
        window.statusBarColor = scheme.background.toArgb()
        window.navigationBarColor = scheme.background.toArgb()
        val controller = WindowCompat.getInsetsController(window, v)
        // A light appearance means dark bar icons, so when isDark is false both bars draw dark
        // icons over the background colour.
        controller.isAppearanceLightStatusBars = !isDark
        controller.isAppearanceLightNavigationBars = !isDark
    }
}
