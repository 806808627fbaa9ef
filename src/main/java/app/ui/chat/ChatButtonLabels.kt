/*
 * Holds the chat screen's button, menu and field contents as composable lambdas, each built once
 * as a field so every caller passes the same instance. Each lambda resolves its string with
 * stringResource while composing, so the text follows the current locale and configuration. The
 * lambdas with a RowScope receiver fit a button's content slot. The ones without a receiver fit a
 * menu item's text or icon slot, and a few also carry an icon or a badge.
 */
package app.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors
import com.tortara.app.R

/**
 * The fixed labels and icons of the chat screen's buttons and menu entries, shared as single
 * composable lambdas (the Java callers read them as static fields). Each label names what its
 * button does where it is used.
 */
object ChatButtonLabels {
    // Message actions (DeleteMessageAction 0 / 1, ActionLambda 3 / ActionHandler 3)
    @JvmField val primary: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.delete_for_everyone)) }
    /**
     * The "delete for me" text, the second choice beside primary's "delete for everyone".
     */
    @JvmField val secondary: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.delete_for_me)) }
    /**
     * Renders the same string as primary under a separate field, so each caller keeps its own
     * reference.
     */
    @JvmField val extraActionLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.delete_for_everyone)) }
    /**
     * Renders the same string as secondary, as its own field.
     */
    @JvmField val actionLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.delete_for_me)) }

    // Key-change warning (ChatActions 1, SettingsAction 9) and the report dialog
    @JvmField val label: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.accept_and_resend)) }
    /**
     * The verify text of the key-change warning, beside label's accept-and-resend.
     */
    @JvmField val actionButtonLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.verify)) }
    /**
     * The report dialog's confirming text.
     */
    @JvmField val reportLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.report)) }
    /**
     * This field, labelC and labelG all render the same cancel string, one field per caller.
     */
    @JvmField val secondaryLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.cancel)) }
    @JvmField val labelC: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.cancel)) }
    @JvmField val labelG: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.cancel)) }

    // Chat menu (ChatMenuContent)
    @JvmField val leaveText: @Composable () -> Unit = { Text(stringResource(R.string.delete_chat)) }
    /**
     * A null content description makes the icon decorative, so accessibility services read only
     * the paired text. Every icon in these objects is built this way.
     */
    @JvmField val leaveIcon: @Composable () -> Unit = { Icon(Icons.Default.Delete, null) }
    /**
     * Despite its name, this field renders the mark-all-read string, and deleteIcon beside it
     * draws the DoneAll icon. Callers get exactly what the code shows.
     */
    @JvmField val deleteText: @Composable () -> Unit = { Text(stringResource(R.string.mark_all_read)) }
    @JvmField val deleteIcon: @Composable () -> Unit = { Icon(Icons.Default.DoneAll, null) }
    /**
     * The text and icon for deleting the chat's messages, as opposed to deleting the chat itself.
     */
    @JvmField val extraOptionText: @Composable () -> Unit = { Text(stringResource(R.string.delete_messages)) }
    @JvmField val extraOptionIcon: @Composable () -> Unit = { Icon(Icons.Default.DeleteSweep, null) }
    /**
     * A plain 8 dp dot in the accent colour with no text. The circular background is what makes it
     * round.
     */
    @JvmField val extraOptionBadge: @Composable () -> Unit = {
        Box(Modifier.size(8.dp).background(AppColors.accent, CircleShape))
    }

    // Message menu (MessageMenuContent)
    @JvmField val copyItemText: @Composable () -> Unit = { Text(stringResource(R.string.copy)) }
    /**
     * The copy entry's icon, drawn without a tint like the other plain entries.
     */
    @JvmField val copyItemIcon: @Composable () -> Unit = { Icon(Icons.Default.ContentCopy, null) }
    @JvmField val replyItemText: @Composable () -> Unit = { Text(stringResource(R.string.reply)) }
    /**
     * AutoMirrored icons flip in right-to-left layouts, so the reply and send arrows keep pointing
     * the natural way.
     */
    @JvmField val replyItemIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.Reply, null) }
    @JvmField val editItemText: @Composable () -> Unit = { Text(stringResource(R.string.edit)) }
    @JvmField val editItemIcon: @Composable () -> Unit = { Icon(Icons.Default.Edit, null) }
    /**
     * The error colour marks the destructive entry. The text and the icon on the next line both
     * take it so the two match.
     */
    @JvmField val deleteItemText: @Composable () -> Unit = { Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error) }
    @JvmField val deleteItemIcon: @Composable () -> Unit = { Icon(Icons.Default.Delete, null, tint = MaterialTheme.colorScheme.error) }
    @JvmField val forwardItemText: @Composable () -> Unit = { Text(stringResource(R.string.forward)) }
    /**
     * Forwarding reuses the mirrored send arrow as its icon.
     */
    @JvmField val forwardItemIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.Send, null) }
    @JvmField val pinItemText: @Composable () -> Unit = { Text(stringResource(R.string.pin)) }
    @JvmField val pinItemIcon: @Composable () -> Unit = { Icon(Icons.Default.PushPin, null) }
}

/** Label of the reply dialog's text field (ReplyFieldContent). */
object ChatComposableLambdas {
    /**
     * The reply field's label is kept as a single instance, like the button labels above.
     */
    @JvmField val replyFieldLabel: @Composable () -> Unit = { Text(stringResource(R.string.your_reply)) }
}
