package app.ui

import com.tortara.app.data.ContactRequestManager
import com.tortara.app.ui.MainActivity
import com.tortara.app.ui.viewmodel.ContactRequestViewModel

/** Accepts the pending contact request; the new chat opens through the accepted flow. */
class ContactRequestActivityAction(
    private val viewModel: ContactRequestViewModel,
    private val pending: ContactRequestManager.Pending,
    private val activity: MainActivity,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        // The chat opens only when respond reports the new chat id, by setting chatIdState.
        viewModel.respond(pending.requestId, true) { chatId -> activity.chatIdState.value = chatId }
    }
}

/** Declines the pending contact request. */
class ContactRequestAction(
    private val kind: Int,
    private val viewModel: ContactRequestViewModel,
    private val pending: ContactRequestManager.Pending,
) : () -> Unit {
    override fun invoke() {
        // No callback here: a declined request opens nothing.
        viewModel.respond(pending.requestId, false)
    }
}
