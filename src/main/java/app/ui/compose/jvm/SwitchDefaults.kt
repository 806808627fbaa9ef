/*
 * Builds switch colours under a fixed JVM name. Any slot the caller sets overrides the library
 * default, and any slot left Unspecified keeps that default.
 */
package app.ui.compose.jvm

import androidx.compose.material3.SwitchColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.material3.SwitchDefaults as Defaults

object SwitchDefaults {
    /** A colour left Unspecified takes the library's default for that slot. */
    @Composable
    @JvmName("colors_V1nXRL4")
    fun colors(
        checkedThumbColor: Color = Color.Unspecified,
        checkedTrackColor: Color = Color.Unspecified,
        checkedBorderColor: Color = Color.Unspecified,
        checkedIconColor: Color = Color.Unspecified,
        uncheckedThumbColor: Color = Color.Unspecified,
        uncheckedTrackColor: Color = Color.Unspecified,
        uncheckedBorderColor: Color = Color.Unspecified,
        uncheckedIconColor: Color = Color.Unspecified,
        disabledCheckedThumbColor: Color = Color.Unspecified,
        disabledCheckedTrackColor: Color = Color.Unspecified,
        disabledCheckedBorderColor: Color = Color.Unspecified,
        disabledCheckedIconColor: Color = Color.Unspecified,
        disabledUncheckedThumbColor: Color = Color.Unspecified,
        disabledUncheckedTrackColor: Color = Color.Unspecified,
        disabledUncheckedBorderColor: Color = Color.Unspecified,
        disabledUncheckedIconColor: Color = Color.Unspecified
    ): SwitchColors {
        // The library's full default set is read once per call and used only for slots left
        // Unspecified. Reading it needs composition because the defaults come from the current
        // theme.
        val d = Defaults.colors()
        // The arguments are positional, so this order must stay aligned with SwitchColors'
        // parameter order: checked, unchecked, disabled checked, disabled unchecked, each as
        // thumb, track, border, icon. For example, passing only checkedTrackColor = Color.Red
        // gives a red track when checked and the library defaults in the other fifteen slots.
        return SwitchColors(
            checkedThumbColor.takeOrElse { d.checkedThumbColor },
            checkedTrackColor.takeOrElse { d.checkedTrackColor },
            checkedBorderColor.takeOrElse { d.checkedBorderColor },
            checkedIconColor.takeOrElse { d.checkedIconColor },
            uncheckedThumbColor.takeOrElse { d.uncheckedThumbColor },
            uncheckedTrackColor.takeOrElse { d.uncheckedTrackColor },
            uncheckedBorderColor.takeOrElse { d.uncheckedBorderColor },
            uncheckedIconColor.takeOrElse { d.uncheckedIconColor },
            disabledCheckedThumbColor.takeOrElse { d.disabledCheckedThumbColor },
            disabledCheckedTrackColor.takeOrElse { d.disabledCheckedTrackColor },
            disabledCheckedBorderColor.takeOrElse { d.disabledCheckedBorderColor },
            disabledCheckedIconColor.takeOrElse { d.disabledCheckedIconColor },
            disabledUncheckedThumbColor.takeOrElse { d.disabledUncheckedThumbColor },
            disabledUncheckedTrackColor.takeOrElse { d.disabledUncheckedTrackColor },
            disabledUncheckedBorderColor.takeOrElse { d.disabledUncheckedBorderColor },
            disabledUncheckedIconColor.takeOrElse { d.disabledUncheckedIconColor }
        )
    }
}
