/*
 * Renders the single-line search field of the new-chat list, bound to queryState for its text and
 * to inviteState for error display. Typing goes through a DispatchingFunction1 that captures the
 * view model and queryState, and it stays cached until the view model instance changes. The
 * trailing icon is a ButtonLambda built from the view model, context, invite link and queryState.
 */
package app.ui.users

import android.content.Context

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.ui.functions.DispatchingFunction1
import app.ui.home.ButtonLambda
import androidx.compose.ui.res.stringResource
import com.tortara.app.R

import com.tortara.app.ui.viewmodel.NewChatViewModel

class NewChatInputItem(
    val viewModel: NewChatViewModel,
    val queryState: MutableState<String>,
    val inviteState: State<String?>,
    val context: Context,
    val inviteLink: String
) {
    @Composable operator fun invoke(item: LazyItemScope, n: Int = 0) { val composer = currentComposer
        if ((n and 17) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-360764109, n, -1, "com.tortara.app.ui.screens.users.NewChatScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NewChatScreen.kt:202)")
            }
            val query = queryState.value
            // A non-null inviteState both marks the field as an error and becomes its supporting
            // text. For example, "bad link" shows the field in its error style with that text
            // beneath it, while null hides the line and clears the error.
            val isError = inviteState.value != null
            val invite = inviteState.value
            composer.startReplaceGroup(-1041937547)
            val supportingText: (@Composable () -> Unit)? = if (invite == null) null else { { Text(invite) } }
            composer.endReplaceGroup()
            val tfModifier = Modifier.Companion.fillMaxWidth().padding(horizontal = 4.dp)
            val tfShape = RoundedCornerShape(16.dp)
            composer.startReplaceGroup(-1041953575)
            val changed = composer.changedInstance(viewModel)
            var value = composer.rememberedValue()
            // The cached callback is rebuilt only when the view model instance changes, and the
            // queryState it captured at that time stays with it.
            if (changed || value == Composer.Companion.Empty) {
                value = DispatchingFunction1(12, viewModel, queryState)
                composer.updateRememberedValue(value)
            }
            val valueCallback = value as (String) -> Unit
            composer.endReplaceGroup()
            // The trailing icon content builds a new ButtonLambda each time that slot composes and
            // invokes it with the current composer.
            OutlinedTextField(
                value = query,
                onValueChange = valueCallback,
                modifier = tfModifier,
                placeholder = { Text(stringResource(R.string.users_address_placeholder)) },
                trailingIcon = { ButtonLambda(viewModel, context, inviteLink, queryState, 3).invoke(currentComposer, 0) },
                supportingText = supportingText,
                isError = isError,
                singleLine = true,
                shape = tfShape
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            return
        }
        composer.skipToGroupEnd()
    }
}
