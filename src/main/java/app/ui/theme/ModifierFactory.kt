package app.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Theme-dependent surfaces: the dark set is the app's deep violet, the light set near-white,
// each with a border that shows against its own background. Plain functions reading
// isDarkTheme(), so a composition that calls them redraws when the theme mode changes.
private fun pick(dark: Long, light: Long) = Color(if (isDarkTheme()) dark else light)

/** The translucent fill of the app's cards and panels. */
private fun glassFill() = pick(0xCC1B1733, 0xE6FFFFFF)

/**
 * 0x33 alpha is about 20% white on dark, and 0x1F about 12% black on light.
 */
private fun hairline() = pick(0x33FFFFFF, 0x1F000000)

/**
 * A new brush is built on each call, with both stops at half alpha.
 */
private fun gradientBorder(): Brush =
    Brush.linearGradient(listOf(AppColors.gradientStart.copy(alpha = 0.5f), AppColors.gradientEnd.copy(alpha = 0.5f)))

/** A rounded card: the glass fill clipped to the corners, with the gradient border. */
private fun Modifier.glassCard(radius: Int): Modifier {
    // The clip comes before the background so the fill follows the rounded corners. The border is
    // drawn on top with the same shape.
    val shape = RoundedCornerShape(radius.dp)
    return clip(shape).background(glassFill(), shape).border(1.dp, gradientBorder(), shape)
}

object ModifierFactory {
    /** A full-size box on the theme's background: the root of MainActivity's content. */
    @JvmStatic
    @Composable
    fun create(modifier: Modifier?, content: @Composable BoxScope.() -> Unit) {
        // A null modifier becomes plain Modifier. Size and background are appended after the
        // caller's modifier.
        Box((modifier ?: Modifier).fillMaxSize().background(MaterialTheme.colorScheme.background), content = content)
    }

    /** Check marks of selected rows; read only by the lowered Java, as a packed colour. */
    @JvmField val checkTint: Long = AppColors.accent.value.toLong()

    /**
     * All three surface forms return the same fill and ignore the composer.
     */
    fun surfaceColor(): Color = glassFill()

    /** The form the lowered code calls, with its composer. */
    @JvmStatic
    @JvmName("surfaceColor")
    fun surfaceColor(composer: Composer): Color = glassFill()

    fun surface(composer: Composer): Color = glassFill()

    fun borderColor(): Color = hairline()

    fun border(): Color = hairline()

    @JvmStatic
    fun borderBrush(): Brush = gradientBorder()

    /**
     * This is opaque, unlike the translucent glass fill.
     */
    fun menuContainerColor(): Color = dialogContainerColor()

    fun menuBorderColor(): Color = hairline()

    /**
     * cardModifier, cardBackground and the top-level card helpers all build the same glass card.
     */
    fun cardModifier(radius: Int, modifier: Modifier): Modifier = modifier.glassCard(radius)

    fun cardBackground(radius: Int, modifier: Modifier): Modifier = modifier.glassCard(radius)

    /** A glass panel (24 dp corners) holding the content, e.g. a dialog's body. */
    @JvmStatic
    @Composable
    fun ThemedContainer(modifier: Modifier?, content: @Composable () -> Unit) {
        Box((modifier ?: Modifier).glassCard(24)) { content() }
    }

    @JvmStatic
    @Composable
    fun contentContainer(modifier: Modifier?, content: @Composable () -> Unit) = ThemedContainer(modifier, content)
}

object AppBrushes {
    fun borderBrush(): Brush = gradientBorder()
}

fun card(radius: Int, modifier: Modifier): Modifier = modifier.glassCard(radius)

fun surfaceCard(radius: Int, modifier: Modifier): Modifier = modifier.glassCard(radius)

/**
 * Fixed 16 dp corners, the same radius the address card passes.
 */
fun Modifier.glassSurface(): Modifier = glassCard(16)

fun Modifier.themedSurface(radius: Int): Modifier = glassCard(radius)

fun borderBrush(): Brush = gradientBorder()

/**
 * Fully opaque (0xFF), so text behind a dialog never shows through.
 */
fun dialogContainerColor(): Color = pick(0xFF1B1733, 0xFFFFFFFF)

fun menuContainerColor(): Color = dialogContainerColor()

fun menuBorderColor(): Color = hairline()

fun bubbleBorderColor(): Color = hairline()

/**
 * The dark value is the dark scheme's background in AppScaffold.
 */
fun inputBarColor(): Color = pick(0xFF15131F, 0xFFF3F2F8)
