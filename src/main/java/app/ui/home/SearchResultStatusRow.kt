/*
 * Renders the icon and label inside a search result's action button from the friend and pending
 * flags. It only reads these states and never changes them, so the caller owns every transition.
 */
package app.ui.home

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tortara.app.R

@Composable internal fun SearchResultStatusRow(isFriend: State<Boolean>, isPending: State<Boolean>) {
    Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // The Add icon shows only when both flags are false, while pending and friend both show
        // Chat. The null content description leaves the meaning to the label text.
        Icon(if (!isFriend.value && !isPending.value) Icons.Filled.Add else Icons.Filled.Chat,
            null, Modifier.size(16.dp), tint = Color.White)
        Spacer(Modifier.width(4.dp))
        // Friend is checked first, so with both flags true the label is the chat string. The
        // pending label shows only when the user is not a friend, and the follow label otherwise.
        Text(
            if (isFriend.value) stringResource(R.string.search_action_chat)
            else if (isPending.value) stringResource(R.string.search_action_pending)
            else stringResource(R.string.search_action_follow),
            color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Medium,
        )
    }
}
