/*
 * Draws one contact as a padded horizontal row, vertically centred, holding a 44 dp avatar, a 14
 * dp gap and the contact's name in semibold body text.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.util.Locale

@Composable
fun ContactPickerRow(contact: CallContactItem) { Row(
    modifier = Modifier.padding(12.dp), horizontalArrangement = Arrangement.Start,verticalAlignment = Alignment.CenterVertically,
) {
  // The avatar's label is the first two characters of the name uppercased with Locale.ROOT, so the
  // result does not depend on the device language; a one-character name gives a one-letter label.
  Avatar(contact.avatar, contact.name.take(2).uppercase(Locale.ROOT), size = 44.dp)
  Spacer(Modifier.size(14.dp))
  Text(contact.name, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.onSurface)
}
}
