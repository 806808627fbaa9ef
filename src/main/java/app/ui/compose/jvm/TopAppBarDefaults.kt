/*
 * Exposes the top app bar colour defaults under a fixed JVM name. The five colour slots are passed
 * in order to the library, which decides what an Unspecified slot becomes. The opt-in covers the
 * whole object because the library API it calls is experimental.
 */
package app.ui.compose.jvm

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.material3.TopAppBarDefaults as Defaults

@OptIn(ExperimentalMaterial3Api::class)
object TopAppBarDefaults {
    @Composable
    @JvmName("topAppBarColors_zjMxDiM")
    fun topAppBarColors(
        containerColor: Color = Color.Unspecified,
        scrolledContainerColor: Color = Color.Unspecified,
        navigationIconContentColor: Color = Color.Unspecified,
        titleContentColor: Color = Color.Unspecified,
        actionIconContentColor: Color = Color.Unspecified
    ): TopAppBarColors = Defaults.topAppBarColors(
        containerColor, scrolledContainerColor, navigationIconContentColor, titleContentColor, actionIconContentColor
    )
}
