/*
 * Shows an address inside a white, rounded card below a 16 dp gap, with AddressTextContent drawing
 * the card's content.
 */
package app.ui.profile

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun AnimatedVisibilityScope.AddressCardVisibility(address: String) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(Modifier.height(16.dp))
        // The fixed white colour and zero tonal elevation keep the card background plain, whatever
        // the theme's surface colour is.
        Surface(shape = RoundedCornerShape(16.dp), color = Color(0xFFFFFFFF), tonalElevation = 0.dp) {
            AddressTextContent(address = address)
        }
    }
}
