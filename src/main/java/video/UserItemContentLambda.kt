/*
 * Draws one user as a full-width row inside a column: an avatar with a status badge, the name and
 * an online or offline line, then an icon button at the end. Every shown value is read from the
 * given User on each composition. Only the button reacts to taps, and it calls onClick.
 */
package video

import app.ui.compose.ComposableContent1
import app.ui.compose.Avatar
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.tortara.app.R
import com.tortara.app.domain.model.User
import app.ui.theme.AppColors

internal class UserItemContentLambda(
    @JvmField val user: User,
    @JvmField val onClick: () -> Unit,
) : ComposableContent1<ColumnScope>() {

    @Composable
    override fun invoke(scope: ColumnScope) {
        // The 12.dp padding applies on all four sides inside the full width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A badge is requested for every user, and only badgeActive varies, following
            // isOnline.
            Avatar(
                avatar = user.avatar,
                initials = user.initials,
                size = 48.dp,
                showBadge = true,
                badgeActive = user.isOnline,
            )
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives this column all the width left after the 48.dp avatar, the 12.dp
            // gap and the button, so the button stays at the row's end.
            Column(
                modifier = Modifier.weight(1f),
            ) {
                Text(
                    text = user.displayName,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                )
                // Text and colour both switch on isOnline: online uses the app's online colour,
                // and offline falls back to the theme's onSurfaceVariant.
                Text(
                    text = if (user.isOnline) stringResource(R.string.status_online) else stringResource(R.string.status_offline),
                    color = if (user.isOnline) AppColors.onlineStatus else MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // No User is passed here, so onClick must already capture which user it acts on.
            IconButton(onClick = onClick) {
                StartAction()
            }
        }
    }
}
