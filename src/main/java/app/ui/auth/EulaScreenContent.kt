/*
 * Lays out a licence agreement screen: a title, a scrolling body, then full-width accept and
 * decline buttons. The two callbacks are stored at construction and handed straight to the
 * buttons' onClick, so the screen keeps no state of its own beyond the body's scroll position.
 * Content must be called from a composition and receives padding from its caller, which it applies
 * before its own margin.
 */
package app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tortara.app.R

class EulaScreenContent(
    val acceptAction: () -> Unit,
    val declineAction: () -> Unit,
) {
    @Composable
    fun Content(inner: PaddingValues) {
        // The caller's padding is applied first, then a further 24 dp, so the content clears both.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(inner)
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(id = R.string.eula_title),
                style = MaterialTheme.typography.headlineSmall,
            )
            Spacer(modifier = Modifier.height(16.dp))
            // weight(1f) gives the body all the height left after the title, spacers and buttons,
            // so only the body scrolls and the buttons stay in view below it.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(id = R.string.eula_body),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            // Accept and decline share full width and 14 dp vertical padding so they match in
            // size; their labels come from AuthButtonLambdas.
            Button(
                onClick = acceptAction,
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(vertical = 14.dp),
                content = AuthButtonLambdas.eulaAcceptButton,
            )
            Spacer(modifier = Modifier.height(8.dp))
            OutlinedButton(
                onClick = declineAction,
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(vertical = 14.dp),
                content = AuthButtonLambdas.eulaDeclineButton,
            )
        }
    }
}
