/*
 * Draws a full-width, padded row with a white warning icon followed by white label text from the
 * group_call_anon_block string resource. It takes no parameters, reads no state and launches no
 * effects.
 */
package app.ui.call

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tortara.app.R

/**
 * Строка с предупреждающей иконкой и белым текстом.
 */
@Composable
fun GroupInviteEffect() {
    // Start arrangement with CenterVertically keeps the icon and text left-aligned and centred
    // against each other, even when the text wraps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The null contentDescription makes screen readers skip the icon and read only the text
        // beside it.
        Icon(
            Icons.Filled.Warning,
            contentDescription = null,
            tint = Color.White,
        )
        Spacer(modifier = Modifier.width(10.dp))
        // The colour is fixed white rather than taken from the theme, so whether the text can be
        // read depends on the background the caller draws behind this row.
        Text(
            stringResource(R.string.group_call_anon_block),
            color = Color.White,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
