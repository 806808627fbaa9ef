@file:JvmName("RequestDialogKt")

package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import com.tortara.app.R

/**
 * A request waiting for an answer (a contact request, or a group join request with its own texts),
 * shown over the app; the texts left null are the contact request's.
 */
@Composable
fun RequestDialog(
    name: String,
    onAccept: () -> Unit,
    onDecline: () -> Unit,
    title: String? = null,
    message: String? = null,
    acceptText: String? = null,
    declineText: String? = null,
) {
    // Dismissing the dialog, by back or an outside tap, declines the request.
    Dialog(onDismissRequest = onDecline) {
        // Each null text falls back on its own. name is used only by the default message, so a
        // caller passing message must put the name in itself.
        ContactRequestSurface(
            title = title ?: stringResource(R.string.contact_request_title),
            message = message ?: stringResource(R.string.contact_request_message, name),
            onCancel = onDecline,
            onConfirm = onAccept,
            cancelLabel = declineText ?: stringResource(R.string.contact_request_decline),
            confirmLabel = acceptText ?: stringResource(R.string.contact_request_accept),
        )
    }
}
