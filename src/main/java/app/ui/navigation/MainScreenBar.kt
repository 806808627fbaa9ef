@file:JvmName("MainScreenKt")
@file:JvmMultifileClass

package app.ui.navigation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors

/**
 * One tab of the main screen's bottom bar: its icon with the badge above its title. The selected
 * tab is drawn in the accent colour; a click selects it.
 */
@Composable
fun BottomBarTab(item: BottomNavItem, selected: Boolean, onClick: () -> Unit, modifier: Modifier) {
    // clip comes before selectable so the ripple stays inside the rounded corners. The padding
    // comes after it, so the inset is still part of the touch area.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .selectable(selected = selected, onClick = onClick, role = Role.Tab)
            .padding(vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The badge slot and the icon both get the whole item, so the badge count travels with its
        // tab.
        BadgedBox(badge = { with(BadgeContent) { BadgeBox(item) } }) {
            with(BadgedIconContent) { Content(item, selected) }
        }
        // One line, ellipsized, so a long title cannot make this tab taller than the others.
        Text(
            text = item.title,
            style = MaterialTheme.typography.labelSmall,
            color = if (selected) AppColors.selectedColor else MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** A tab's icon (a drawable), tinted in the accent colour while its tab is selected. */
@Composable
fun NavBarIcon(iconRes: Int, selected: Boolean, contentDescription: String, modifier: Modifier) {
    // Uses the same selected colour as the tab title, so the icon and label change together.
    Icon(
        painter = painterResource(iconRes),
        contentDescription = contentDescription,
        modifier = modifier,
        tint = if (selected) AppColors.selectedColor else MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
