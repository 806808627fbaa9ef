/*
 * Sends a contact request for the chosen user and then closes the bottom sheet. The view model
 * gets the user's id and a toast action carrying the sent message. The sheet's hide animation then
 * runs in scope before showSheet is cleared.
 */
package app.ui.home

import android.content.Context
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import app.ui.chats.ToastAction
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.HomeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
internal class SendContactRequestAction(
    val viewModel: HomeViewModel,
    val scope: CoroutineScope,
    val context: Context,
    val requestSentMessage: String,
    val sheetState: SheetState,
    val showSheet: MutableState<Boolean>
) : (User, String) -> Unit {
    /**
     * The String argument is ignored; only the user decides the request.
     */
    override fun invoke(user: User, ignored: String) {
        val id = user.id
        viewModel.sendContactRequest(id, ToastAction(1, context, requestSentMessage))
        scope.launch {
            // hide() suspends until the sheet is hidden, so showSheet turns false only afterwards;
            // if scope is cancelled during the animation, showSheet stays true.
            sheetState.hide()
            showSheet.value = false
        }
    }
}
