/*
 * Renders one group-invite entry as a horizontal row: a tinted 48dp box holding
 * GroupInviteCardSingletons, a text column with the supplied title above a fixed description, and
 * a join button. The constructor stores the title and callback, and invoke draws them. Because
 * invoke is declared as a ColumnScope extension, it can only be called from inside a Column's
 * content.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.tortara.app.R
import app.ui.theme.AppColors

/**
 * Holds nothing but its constructor arguments, so a new instance is needed to show a different
 * title or callback.
 */
class GroupInviteCardContent(
    private val title: String,
    private val onClick: () -> Unit
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // An alpha of 0.12 gives the accent only a faint tint behind the slot, and the Surface
            // shapes its content to the 12dp corners.
            Surface(
                modifier = Modifier.size(48.dp),
                shape = RoundedCornerShape(12.dp),
                color = AppColors.accent.copy(alpha = 0.12f),
                content = { GroupInviteCardSingletons() }
            )
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives this column all the width left after the 48dp box, the 12dp spacer
            // and the button, so a long title wraps instead of pushing the button out of the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    title,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    stringResource(R.string.message_group_invite_desc),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // The card keeps no joined state, so every tap calls onClick again.
            Button(
                onClick = onClick,
                shape = RoundedCornerShape(14.dp),
                content = { Text(stringResource(R.string.chats_join_group)) }
            )
        }
    }
}
