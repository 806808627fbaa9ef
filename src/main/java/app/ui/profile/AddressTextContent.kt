package app.ui.profile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.compose.QrCodeImage

@Composable
fun AddressTextContent(address: String) {
    // Renders the address as a 220 dp QR code inside 14 dp of padding, black on white.
    Box(Modifier.padding(14.dp)) { QrCodeImage(address, Modifier, 220.dp) }
}
