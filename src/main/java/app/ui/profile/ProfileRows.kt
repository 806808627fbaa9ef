/*
 * Draws a settings row for the profile screens. The row is built on ModifierFactory's card
 * modifier and responds to clicks anywhere on the card.
 */
@file:JvmName("ProfileScreens")
@file:JvmMultifileClass

package app.ui.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors
import app.ui.theme.ModifierFactory

/**
 * A profile row: tinted icon, title (with an optional subtitle) and, when showArrow is set, a
 * trailing arrow; the whole row runs onClick.
 */
@JvmName("SettingsItem")
@Composable
fun SettingsItem(
    icon: ImageVector,
    title: String,
    subtitle: String? = null,
    iconTint: Color = AppColors.accent,
    titleColor: Color = Color.Unspecified,
    showArrow: Boolean = false,
    onClick: () -> Any?
) {
    // The card modifier is applied first, then clickable, then padding. That order makes the whole
    // padded card area clickable and keeps the 16 dp padding inside the card.
    Row(
        ModifierFactory.cardModifier(16, Modifier.fillMaxWidth()).clickable { onClick() }.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, contentDescription = null, tint = iconTint, modifier = Modifier.size(24.dp))
        Spacer(Modifier.width(16.dp))
        // Weight 1f lets the text column take the width left over, which pushes the optional arrow
        // to the row's end edge.
        Column(Modifier.weight(1f)) {
            // Color.Unspecified works as the "use the default" marker: it is replaced by
            // onSurface, and any other colour is used as given.
            Text(title, fontWeight = FontWeight.Medium, color = if (titleColor == Color.Unspecified) MaterialTheme.colorScheme.onSurface else titleColor)
            // Without a subtitle, only the title remains and the column shrinks to one line.
            if (subtitle != null) Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        if (showArrow) Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
