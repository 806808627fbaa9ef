/*
 * Draws the inside of a call-type button laid out in a row: an 18 dp icon picked by isVideo, a 6
 * dp gap, then a text label from a fixed string resource.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

class CallTypeButtonContent(
    val isVideo: Boolean
) : ComposableContent1<RowScope>() {
    @Composable
    override fun invoke(p1: RowScope) {
            // True picks the videocam icon and false the groups icon. The label below uses the
            // same resource either way, so only the icon tells the two apart.
            val vector: ImageVector = if (isVideo) Icons.Filled.Videocam else Icons.Filled.Groups
            // The null content description keeps accessibility services from announcing the icon,
            // which leaves the label to carry the meaning.
            Icon(
                imageVector = vector,
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
            Spacer(
                modifier = Modifier.size(6.dp)
            )
            Text(
                text = stringResource(id = 2131755097),
                modifier = Modifier
            )
    }
}
