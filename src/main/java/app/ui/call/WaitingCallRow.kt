/*
 * Lays out one waiting call as a full-width row, with a label and shortened sender id on the left
 * and answer and reject icon buttons after them. The buttons only pass taps on to the view model,
 * and the row keeps no state of its own.
 */
package app.ui.call

import app.ui.compose.ComposableContent0
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.tortara.app.ui.viewmodel.CallViewModel

class WaitingCallRow(
    val viewModel: CallViewModel,
    val waitingCall: CallViewModel.WaitingCall
) : ComposableContent0() {
    @Composable
    override fun invoke() {
        Row(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 gives the text column all the width the two buttons leave, which keeps the
            // buttons at the row's end.
            Column(
                modifier = androidx.compose.ui.Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Chooses one of two string resources based on isVideo.
                Text(
                    text = androidx.compose.ui.res.stringResource(if (waitingCall.isVideo) 2131755112 else 2131755111),
                    style = MaterialTheme.typography.labelMedium
                )
                // Shows at most the first 8 characters, so a shorter id appears whole and an empty
                // one gives empty text.
                Text(
                    text = waitingCall.senderId.take(8),
                    style = MaterialTheme.typography.titleMedium
                )
            }
            // Each button calls one view-model method with no arguments, and what then happens to
            // the waiting call is decided there.
            IconButton(
                onClick = { viewModel.answerWaitingCall() },
                content = { CallIconContent2.INSTANCE.invoke(currentComposer, 0) }
            )
            IconButton(
                onClick = { viewModel.rejectWaitingCall() },
                content = { CallEndIconContent.INSTANCE.invoke(currentComposer, 0) }
            )
        }
    }
}
