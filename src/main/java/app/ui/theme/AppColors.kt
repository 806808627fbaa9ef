package app.ui.theme

import androidx.compose.ui.graphics.Color

// The brand gradient the screens draw (violet to blue); its middle stop is the accent.
private val Violet = Color(0xFF8C8CF4)
/**
 * Every accent-like name below aliases Periwinkle, so changing it recolours all of them.
 */
private val Periwinkle = Color(0xFF6E8AE8)
private val Sky = Color(0xFF66A8EA)
/**
 * The status colours: Green for online and verified, Red for danger and end call.
 */
private val Green = Color(0xFF4CAF50)
private val Red = Color(0xFFE53935)
private val Grey = Color(0xFF8696A0)

/**
 * The app's fixed colours, under the names the screens read them by. They hold in both themes
 * (mid-tone accents on light and dark surfaces); theme-dependent surfaces are in ModifierFactory.
 * The lowered Java reads the ones it needs through app.ui.compose.jvm.AppColors.
 */
object AppColors {
    val accent = Periwinkle
    // accent and Accent would both compile to getAccent. The JvmName keeps the two getters apart,
    // and GradientStart and GradientEnd need the same for the same reason.
    @get:JvmName("Accent") val Accent = Periwinkle
    val ACCENT = Periwinkle
    val primary = Periwinkle
    val Brand = Periwinkle
    val tint = Periwinkle
    val iconTint = Periwinkle
    val actionColor = Periwinkle
    val callIcon = Periwinkle
    val selectedColor = Periwinkle
    val selectedBorder = Periwinkle
    val SectionTitle = Periwinkle
    val SectionHeader = Periwinkle
    // teal is the only colour outside the private palette.
    val teal = Color(0xFF26A69A)
    val gradientStart = Violet
    @get:JvmName("GradientStart") val GradientStart = Violet
    val gradientEnd = Sky
    @get:JvmName("GradientEnd") val GradientEnd = Sky
    val onlineStatus = Green
    val onlineGreen = Green
    val Online = Green
    val activeIndicator = Green
    val verified = Green
    val danger = Red
    val Alert = Red
    val EndCall = Red
    val missedCall = Red
    val mutedText = Grey
    val TextSecondary = Grey
    /** Background of the selected message the chat jumped to; other selected ones get the dim one. */
    val PRIMARY_LIGHT = Periwinkle.copy(alpha = 0.35f)
    // Lower alpha than PRIMARY_LIGHT (0.18 against 0.35), so the jumped-to message stands out.
    val SELECTION_DIM = Periwinkle.copy(alpha = 0.18f)
    /** "No colour given": a row drawn with it takes the theme's onSurface instead. */
    val DEFAULT_TEXT = Color.Unspecified
}

/**
 * These are top-level copies of AppColors entries, for callers that import them directly.
 */
val Accent = Periwinkle
val PrimaryAccent = Periwinkle
val AccentColor = Periwinkle
val ProgressIndicatorColor = Periwinkle
val AccentLight = Sky
val AccentGradientStart = Violet
val GradientAccentStart = Violet
val GradientAccentEnd = Sky
/** Hairline border on the call screens, which are dark in both themes. */
val Stroke = Color.White.copy(alpha = 0.2f)
