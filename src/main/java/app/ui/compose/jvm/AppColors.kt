package app.ui.compose.jvm

import app.ui.theme.AppColors as Colors

/**
 * The app.ui.theme.AppColors members the lowered Java reads as static fields (`AppColors.primary`),
 * as packed colour longs: a field can't have the Color type.
 */
object AppColors {
    /**
     * toLong keeps the 64 bits of the packed ULong unchanged, so Color(field.toULong()) gives back
     * the same colour.
     */
    @JvmField val accent: Long = Colors.accent.value.toLong()
    @JvmField val primary: Long = Colors.primary.value.toLong()
    @JvmField val iconTint: Long = Colors.iconTint.value.toLong()
    @JvmField val selectedColor: Long = Colors.selectedColor.value.toLong()
    @JvmField val TextSecondary: Long = Colors.TextSecondary.value.toLong()
    @JvmField val DEFAULT_TEXT: Long = Colors.DEFAULT_TEXT.value.toLong()
}
