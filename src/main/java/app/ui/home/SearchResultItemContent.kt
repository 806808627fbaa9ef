/*
 * Draws one search result row: avatar with online badge, the name with an optional one-line bio,
 * and an action button at the right edge. The button's colour, enabled state, icon and label all
 * come from the two shared states isFriend and isPending. A click runs onClick and then sets
 * isPending, which recomposes the button as disabled. Both states are also passed to
 * SearchResultStatusRow, which picks the icon and text.
 */
package app.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.Avatar
import app.ui.theme.AppColors
import com.tortara.app.domain.model.User

@Composable
internal fun SearchResultItemContent(
    user: User, onClick: () -> Unit, displayName: String,
    isFriend: MutableState<Boolean>,
    isPending: MutableState<Boolean>,
) {
    // The Row fills the width so that the weighted Column below can push the button to the right
    // edge.
    Row(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Avatar(user.avatar, user.initials, size = 48.dp, showBadge = true, badgeActive = user.isOnline)
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column all the space left after the avatar, spacer and button,
        // so a long name or bio shrinks instead of the button.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Text(displayName, color = Color.White, fontWeight = FontWeight.SemiBold, fontSize = 16.sp)
            // The bio line appears only when bio is non-null, and it is cut to one line with an
            // ellipsis.
            user.bio?.let { bio ->
                Text(bio, color = Color(0xFF8696A0), fontSize = 13.sp,
                    maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        // Click handler is remembered per onClick and also marks the request as pending
        val onActionClick = remember(onClick) { { onClick(); isPending.value = true } }
        // The button is accent-coloured and clickable only while both flags are false. Once either
        // is true, for example after the first tap sets isPending, it turns dark green and ignores
        // further taps.
        Surface(
            shape = RoundedCornerShape(8.dp),
            color = if (!isFriend.value && !isPending.value) AppColors.Accent else Color(0xFF015C4B),
            modifier = Modifier.clickable(enabled = !isFriend.value && !isPending.value, onClick = onActionClick),
        ) {
            SearchResultStatusRow(isFriend, isPending)
        }
    }
}
