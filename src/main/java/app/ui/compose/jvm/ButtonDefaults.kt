/*
 * Exposes textButtonColors under a fixed JVM name, on an object named like the library's. Every
 * colour, including one left Unspecified, is passed as-is to the library function, which decides
 * what it becomes.
 */
package app.ui.compose.jvm

import androidx.compose.material3.ButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.material3.ButtonDefaults as Defaults

object ButtonDefaults {
    @Composable
    @JvmName("textButtonColors_ro_MJ88")
    fun textButtonColors(
        containerColor: Color = Color.Unspecified,
        contentColor: Color = Color.Unspecified,
        disabledContainerColor: Color = Color.Unspecified,
        disabledContentColor: Color = Color.Unspecified
    ): ButtonColors = Defaults.textButtonColors(containerColor, contentColor, disabledContainerColor, disabledContentColor)
}
