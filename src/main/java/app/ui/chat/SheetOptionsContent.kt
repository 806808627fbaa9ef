/*
 * Draws a full-width row of three attachment options, camera, video and file, spaced evenly along
 * a sheet. Each option has its own icon, string-resource label and tint. Its click is a
 * MenuItemAction that wraps the matching callback with the shared expanded state and its own
 * number. Padding keeps the row clear of the navigation bar.
 */
package app.ui.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.chat.menu.MenuItemAction

class SheetOptionsContent(
    private val onCamera: () -> Unit,
    private val onVideo: () -> Unit,
    private val onFile: () -> Unit,
    private val expanded: MutableState<Boolean>
) {
    /**
     * A ColumnScope extension, so it is called from within a column such as a sheet's content.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // The two padding calls add up: the bottom gets 8 dp plus 20 dp, 28 dp in all, inside the
        // navigation-bar inset, while the top gets 8 dp and each side 24 dp.
        val modifier1 = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 24.dp, vertical = 8.dp)
            .padding(bottom = 20.dp)
        val modifier = modifier1
        // SpaceEvenly leaves equal gaps before, between and after the three options, and Top lines
        // them up by their upper edges if their heights differ.
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // Numbers 9, 10 and 11 follow the menu entries' 3 to 8, so no attach option shares a
            // number with those entries.
            ChatAttachOption(
                vector = Icons.Default.CameraAlt,
                label = stringResource(2131755627),
                tint = Color(4283414184L),
                onClick = MenuItemAction(onCamera, expanded, 9)
            )
            ChatAttachOption(
                vector = Icons.Default.Videocam,
                label = stringResource(2131755524),
                tint = Color(4285434600L),
                onClick = MenuItemAction(onVideo, expanded, 10)
            )
            ChatAttachOption(
                vector = Icons.Default.AttachFile,
                label = stringResource(2131755071),
                tint = Color(4283413126L),
                onClick = MenuItemAction(onFile, expanded, 11)
            )
        }
    }
}
