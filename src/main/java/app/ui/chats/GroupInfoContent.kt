/*
 * Shows a heading and a single-line text field that edit a group name held in a MutableState owned
 * by the caller.
 */
package app.ui.chats

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tortara.app.R

@Composable
fun GroupNameEditor(
    groupName: MutableState<String>
) {
    Column {
        Text(
            text = stringResource(2131755042)
        )
        Spacer(
            modifier = Modifier.height(8.dp)
        )
        // Each keystroke writes straight into groupName, so the caller's state is the only store
        // of the name and the field redraws from it; no trimming or length check happens here.
        OutlinedTextField(
            value = groupName.value,
            onValueChange = { value -> groupName.value = value },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.group_name)) },
            singleLine = true
        )
    }
}
