/*
 * Draws one row of the recent video calls list from its constructor values: avatar, name, a line
 * giving direction and start time, and a trailing call-back button. isMissed outranks isOutgoing
 * for the icon and the label alike, and one colour, the error colour for missed calls, is shared
 * by the icon and the text of that line.
 */
package video

import app.ui.compose.ComposableContent1
import android.text.format.DateUtils
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.CallMade
import androidx.compose.material.icons.automirrored.filled.CallMissed
import androidx.compose.material.icons.automirrored.filled.CallReceived
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.compose.Avatar
import com.tortara.app.R
import com.tortara.app.domain.model.Call
import com.tortara.app.domain.model.User

/**
 * One recent video call: the other party, the direction (missed calls in the error colour) and
 * when it started, with a button that calls back.
 */
internal class VideoCallItemContent(
    private val user: User?,
    private val onClick: () -> Unit,
    private val isMissed: Boolean,
    private val isOutgoing: Boolean,
    private val call: Call,
) : ComposableContent1<ColumnScope>() {

    @Composable
    override fun invoke(scope: ColumnScope) {
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // With no user, the avatar gets no image and shows "??" as initials.
            Avatar(avatar = user?.avatar, initials = user?.initials ?: "??", size = 48.dp)
            Spacer(Modifier.width(12.dp))
            // Weight 1 gives this column all the width left over, keeping the call button pinned
            // to the row's end.
            Column(Modifier.weight(1f)) {
                Text(user?.displayName ?: stringResource(R.string.user_fallback), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                // Computed once so the direction icon and its text always share the same tint.
                val color = if (isMissed) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Missed is checked first, so a call flagged both missed and outgoing shows
                    // the missed icon.
                    val icon = when {
                        isMissed -> Icons.AutoMirrored.Filled.CallMissed
                        isOutgoing -> Icons.AutoMirrored.Filled.CallMade
                        else -> Icons.AutoMirrored.Filled.CallReceived
                    }
                    Icon(icon, contentDescription = null, modifier = Modifier.size(14.dp), tint = color)
                    Spacer(Modifier.width(4.dp))
                    // The same order as the icon, so the label never disagrees with it.
                    val direction = stringResource(
                        when {
                            isMissed -> R.string.video_call_missed
                            isOutgoing -> R.string.video_call_outgoing
                            else -> R.string.video_call_incoming
                        }
                    )
                    // A null startedAt yields no time; otherwise DateUtils formats it relative to
                    // now, so a call five minutes ago gives a string such as "5 minutes ago".
                    val time = call.startedAt?.let { DateUtils.getRelativeTimeSpanString(it.toEpochMilli()).toString() }
                    // Without a time only the direction shows; with one, the two are joined by a
                    // middle dot.
                    Text(if (time == null) direction else "$direction · $time", color = color, style = MaterialTheme.typography.bodySmall)
                }
            }
            // Only this button reacts to taps; the row itself has no click handler.
            IconButton(onClick = onClick) { StartAction() }
        }
    }
}
