package app.chat.menu

import app.ui.compose.ComposableContent0
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.ui.theme.AppColors
import com.tortara.app.domain.model.Call

/** The call-back button of a call-history row: a video or a voice call icon, as the call was. */
internal class CallActionsButtonContent(
    private val call: Call,
    private val phoneNumber: String,
    private val contactName: String,
) : ComposableContent0() {
    @Composable
    override fun invoke() {
        // The description falls back to the phone number when the contact name is empty, so screen
        // readers still have a label for unnamed callers.
        Icon(
            imageVector = if (call.isVideo) Icons.Filled.Videocam else Icons.Filled.Call,
            contentDescription = contactName.ifEmpty { phoneNumber },
            tint = AppColors.callIcon,
        )
    }
}
