/*
 * Draws a full-width rounded card for a group invite, filled with the theme's glass colour.
 */
@file:JvmName("GroupInviteCardKt")

package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.theme.ModifierFactory

/** Card for a pasted group invite: the group's name and a button that asks to join. */
@Composable
fun GroupInviteCard(title: String, onJoin: () -> Unit, modifier: Modifier?) {
    // A null modifier falls back to the empty Modifier, and the card always fills the width.
    Card(
        modifier = (modifier ?: Modifier).fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = ModifierFactory.surfaceColor()),
    ) {
        // The content object is rebuilt only when title or onJoin changes. A caller that passes a
        // new lambda on every recomposition would rebuild it each time.
        val content = remember(title, onJoin) { GroupInviteCardContent(title, onJoin) }
        // Runs the content inside the Column, so its parts stack vertically.
        Column { with(content) { invoke() } }
    }
}
