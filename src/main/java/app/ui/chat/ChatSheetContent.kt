/*
 * Draws a bottom-sheet column of selectable options: a title, a subtitle, then one row per (id,
 * label) pair with a radio button and the label. The radio's checked state is read from current.
 * Both the row click and the radio click go through OptionSelectLambda, which gets the view model,
 * the option id and selected, with mode 0 for the row and mode 1 for the radio.
 */
package app.ui.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.tortara.app.R
import com.tortara.app.ui.viewmodel.ChatViewModel

@Composable
fun ColumnScope.ChatSheetContent(options: List<Pair<Long, String>>, state: ChatViewModel, selected: MutableState<Long>, current: State<Long>) {
        // navigationBarsPadding keeps the last row above the system navigation bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(start = 20.dp, end = 20.dp, bottom = 16.dp)
        ) {
            Text(
                text = stringResource(R.string.auto_destruct_options_title),
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSurface
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = stringResource(R.string.auto_destruct_options_sub),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(modifier = Modifier.height(12.dp))
            // An empty options list leaves only the title and subtitle; if two pairs share an id,
            // their radios are checked together.
            for (option in options) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .clickable(onClick = remember(state, option.component1()) {
                                OptionSelectLambda(state, option.component1(), selected, 0)
                            })
                            .padding(vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(
                            selected = current.value == option.component1(),
                            onClick = remember(state, option.component1()) {
                                OptionSelectLambda(state, option.component1(), selected, 1)
                            }
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = option.component2(),
                            color = MaterialTheme.colorScheme.onSurface
                        )
                    }
                }
        }
    }
