/*
 * Holds smaller pieces of the chat list that share the ChatListScreenKt class with ChatListScreen.
 * These are the 24-hour "HH:mm" formatter for last-message times, the search field and one row of
 * a chat's sheet. The search field keeps no text of its own: the caller holds the query and
 * receives each change. A sheet row applies one tint to both its icon and its label.
 */
@file:JvmName("ChatListScreenKt")
@file:JvmMultifileClass
@file:OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)

package app.ui.chats

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tortara.app.R
import java.time.format.DateTimeFormatter

/** Time of a chat's last message in the list. */
val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

/** Search field of the chat list; it also takes a pasted group invite. */
@Composable
fun ChatsSearchField(query: String, onQueryChange: (String) -> Unit) {
    // The field is controlled: it shows exactly the query it is given, and every keystroke goes to
    // onQueryChange. If the caller ignores a change, the text does not change.
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        placeholder = { Text(stringResource(R.string.chats_search_hint)) },
        leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
        trailingIcon = {
            if (query.isNotEmpty()) {
                // The clear button appears only while there is text. It sends "" through the same
                // callback that typing uses.
                IconButton(onClick = { onQueryChange("") }) { ClearIconLambda.INSTANCE.invoke(currentComposer, 0) }
            }
        },
        singleLine = true,
        shape = RoundedCornerShape(16.dp),
    )
}

/** One entry of the chat's sheet: icon and label in the given tint. */
@JvmName("menuOption")
@Composable
fun menuOption(icon: ImageVector, label: String, tint: Color, onClick: () -> Unit) {
    // The whole full-width row is clickable. The padding comes after the click modifier, so the
    // padded area also takes touches.
    Row(
        modifier = Modifier.fillMaxWidth().combinedClickable(onClick = onClick).padding(horizontal = 20.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The same tint colours the icon and the label, so a destructive entry can be coloured as
        // a whole.
        Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(22.dp))
        Spacer(Modifier.width(16.dp))
        Text(label, color = tint, style = MaterialTheme.typography.bodyLarge)
    }
}
