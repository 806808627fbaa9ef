/*
 * Lays out the content of a decline call button inside a row: a call-end icon, a 6dp gap, then the
 * text from the noti_action_decline string resource. Because invoke extends RowScope, it can only
 * be called from inside a Row-like scope, such as a button's content lambda.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tortara.app.R

internal object ConferenceRingButtonContent {
    @Composable
    internal operator fun RowScope.invoke() {
        // The icon has no content description, so screen readers skip it and announce the text
        // label next to it instead.
        Icon(
            imageVector = Icons.Filled.CallEnd,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(modifier = Modifier.size(6.dp))
        Text(text = stringResource(id = R.string.noti_action_decline))
    }
}
