/*
 * Lays out a reply field: a small caption, an optional quote of the replied-to message, then an
 * outlined text field bound to isSending. Typing goes through a TextChangeHandler that writes to
 * isSending, and the field is disabled while state holds true.
 */
package app.ui.chat

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.compose.TextChangeHandler
import com.tortara.app.domain.model.DecryptedMessage

@Composable
fun ReplyFieldContent(replyTarget: DecryptedMessage, isSending: MutableState<String>, state: MutableState<Boolean>) {
        Column {
            Text(
                text = stringResource(2131755545),
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Blank content skips both the quote and its spacer; otherwise the text is wrapped in
            // curly quotes and cut to three lines with an ellipsis.
            if (replyTarget.content.isNotBlank()) {
                Text(
                    text = "\u201c${replyTarget.content}\u201d",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodySmall
                )
                Spacer(modifier = Modifier.height(8.dp))
            }
            // The handler is remembered per isSending, so a new state object gets a new handler,
            // and maxLines caps the field's visible height at three lines.
            OutlinedTextField(
                value = isSending.value,
                onValueChange = remember(isSending) { TextChangeHandler(isSending, 14) },
                enabled = !state.value,
                modifier = Modifier.fillMaxWidth(),
                label = ChatComposableLambdas.replyFieldLabel,
                maxLines = 3
            )
        }
    }
