/*
 * Renders the group details screen as one scrolling column. It shows a header with the decoded
 * avatar, the name and the member count, then admin controls, the member roster, an add-member row
 * and the leave and delete buttons. Each section reads the State values passed to the constructor
 * inside invoke, so Compose redraws it whenever the group, the admin flag, the members or the
 * invite code change. Taps are handled by small callable objects that receive the view model, the
 * launcher, the context or a mutable flag. The same class often appears at several places and
 * differs only by an integer argument. Admin-only parts depend on isAdmin alone, while the roster
 * also depends on the group's settings.
 */
package groupinfo

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GroupAdd
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.auth.FilePickerLaunch
import app.ui.chats.FlagSetter
import app.ui.compose.ActionInvoker
import com.tortara.app.R
import com.tortara.app.data.local.entity.GroupEntity
import com.tortara.app.data.local.entity.GroupMemberEntity
import com.tortara.app.ui.viewmodel.GroupInfoViewModel

/**
 * Keeps only references passed in by the caller; group, isAdmin, members and inviteCode are read
 * here, while editState and dialogState are only handed to FlagSetter objects below.
 */
class GroupInfoContent(
    private val viewModel: GroupInfoViewModel,
    private val onLeaveAction: () -> Unit,
    private val navigator: ActivityResultLauncher<String>,
    private val group: androidx.compose.runtime.State<GroupEntity?>,
    private val isAdmin: androidx.compose.runtime.State<Boolean>,
    private val members: androidx.compose.runtime.State<List<GroupMemberEntity>>,
    private val editState: MutableState<Boolean>,
    private val inviteCode: androidx.compose.runtime.State<String?>,
    private val context: Context,
    private val dialogState: MutableState<Boolean>
) {

    /**
     * The operator form lets an instance be called like a composable function, e.g. content(pad).
     */
    @Composable
    operator fun invoke(pad: PaddingValues) {
        // Local copy of the launcher, used both as the remember key and inside FilePickerLaunch,
        // so a different launcher yields a new action object.
        val navigator2 = this.navigator

        // The caller's padding is applied outside verticalScroll, so the scroll area itself is
        // inset; the 16dp after it lies inside, so that margin scrolls with the content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(pad)
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        ) {
            // Group header: avatar, name and member count; admins can tap the avatar.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Decoding reruns only when the avatar string changes; a null avatar, bad Base64
                // or non-image bytes all end as null rather than an exception.
                val avatarBitmap = remember(group.value?.avatar) {
                    group.value?.avatar?.let { b64 ->
                        try {
                            // Strips a data-URI prefix if present: "data:image/png;base64,AAAA"
                            // becomes "AAAA", while a string without "base64," is kept whole
                            // because it is also the default.
                            val pure = b64.substringAfter("base64,", b64)
                            val bytes = Base64.decode(pure, Base64.NO_WRAP)
                            // BitmapFactory returns null for bytes that are not an image, and the
                            // safe call passes that null through.
                            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()
                        } catch (_: Throwable) { null }
                    }
                }
                // The click modifier is added only for admins; everyone else gets an empty
                // Modifier, so the avatar cannot be tapped.
                Surface(
                    modifier = Modifier
                        .size(56.dp)
                        .then(
                            if (isAdmin.value)
                                Modifier.clickable(
                                    onClick = ActionInvoker(10, remember(navigator2) { FilePickerLaunch(navigator2, 2) }) as () -> Unit
                                )
                            else Modifier
                        ),
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.primary.copy(alpha = 0.15f)
                ) {
                    GroupImageContent(avatarBitmap)
                }
                Column(modifier = Modifier.padding(start = 14.dp).fillMaxWidth()) {
                    // Falls back to the generic title string while the group is null.
                    Text(
                        text = group.value?.name ?: stringResource(R.string.group_info_title),
                        style = MaterialTheme.typography.titleLarge,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // The size is passed twice: once to choose the plural form and once as the
                    // format argument, so 1 member and 3 members get different wording.
                    Text(
                        text = pluralStringResource(R.plurals.group_members_count, members.value.size, members.value.size),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    if (isAdmin.value) {
                        Text(
                            text = stringResource(R.string.you_admin_badge),
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.primary
                        )
                    }
                }
            }
            HorizontalDivider(modifier = Modifier.padding(vertical = 14.dp))

            // Admin controls
            if (isAdmin.value) {
                Text(text = stringResource(R.string.group_admin_controls), style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.primary)
                // remember without keys keeps a single FlagSetter around editState for as long as
                // this call site stays in the composition.
                SettingRow(
                    stringResource(R.string.edit_group_info_action),
                    remember { FlagSetter(editState, 9) } as () -> Unit
                )
                // Roster visibility toggle
                val rviewModel = viewModel
                // Checked only when a loaded group explicitly allows the roster for everyone, so a
                // null group shows the toggle off; both toggles use PatternResetAction and differ
                // only by its integer.
                ToggleRow(
                    stringResource(R.string.roster_visibility_label),
                    (group.value?.rosterVisibleToAll == true),
                    remember(rviewModel) { PatternResetAction(rviewModel, 0) }
                )
                // Sender identity shown in chat; on when the group is not loaded yet
                val svViewModel = viewModel
                ToggleRow(
                    stringResource(R.string.show_sender_identity_label),
                    (group.value?.showSenderIdentityInChat ?: true),
                    remember(svViewModel) { PatternResetAction(svViewModel, 1) }
                )
                // Invite code, shortened, with a copy button
                inviteCode.value?.let { code ->
                    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                        // Weight 1 gives the text all the width left after the icon button, which
                        // keeps the copy button at the right edge.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(text = stringResource(R.string.group_invite_code_label), style = MaterialTheme.typography.bodyMedium)
                            // Shows at most the first 28 characters followed by an ellipsis; e.g.
                            // a 40-character code appears as its first 28 characters plus "…".
                            Text(
                                text = code.take(28) + "…",
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                        IconButton(
                            onClick = remember(context, code) {
                                // Keyed on code as well as context, so a changed invite code
                                // produces a new action that holds the new code.
                                ClipboardShareAction(0, context, code)
                            },
                            content = ButtonLabels.copyIcon
                        )
                    }
                }
                HorizontalDivider(modifier = Modifier.padding(vertical = 10.dp))
            }

            // Members list with admin actions; shown to admins, in groups
            // whose roster is visible to all, and in peer-mode groups.
            val canSeeRoster = (group.value?.let { it.rosterVisibleToAll || it.mode == "PEER" } == true)
                || isAdmin.value
            // With a null group the let returns null, which is not true, so before loading only
            // admins see the list; e.g. a non-admin in a PEER group with a hidden roster still
            // sees it.
            if (canSeeRoster) {
            Text(text = stringResource(R.string.members_list_header), style = MaterialTheme.typography.titleSmall)
            members.value.forEach { member ->
                Row(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Marks the current user's row by comparing with the group's myMemberId.
                    val isMe = member.memberId == group.value?.myMemberId
                    Column(modifier = Modifier.weight(1f)) {
                        // Without a displayName, the current user gets the fallback string and
                        // anyone else gets the first 8 characters of memberId.
                        Text(
                            text = member.displayName ?: if (isMe) stringResource(R.string.group_you_fallback) else member.memberId.take(8),
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // Any role other than the exact string "ADMIN" is labelled as a member.
                        Text(
                            text = stringResource(if (member.role == "ADMIN") R.string.group_role_admin else R.string.group_role_member),
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    // Admins get actions for every other member but never for themselves; promote
                    // is offered only to non-admins, while remove is offered to all others,
                    // including other admins.
                    if (isAdmin.value && !isMe) {
                        if (member.role != "ADMIN") {
                            TextButton(
                                onClick = remember(viewModel, member) {
                                    // Keyed on member, so an updated member entity gets a fresh
                                    // action; promote and remove differ only by the integer
                                    // argument.
                                    PinSubmitAction(viewModel, member, 0)
                                },
                                content = ButtonLabels.promoteLabel
                            )
                        }
                        TextButton(
                            onClick = remember(viewModel, member) {
                                PinSubmitAction(viewModel, member, 1)
                            },
                            content = ButtonLabels.removeLabel
                        )
                    }
                }
            }
            }
            // Drawn whether or not the roster is visible.
            HorizontalDivider(modifier = Modifier.padding(vertical = 10.dp))

            // Add member button (admin only)
            if (isAdmin.value) {
                // The whole row is the tap target; as with the avatar, the remembered FlagSetter
                // is wrapped in ActionInvoker with the first argument 10.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 6.dp)
                        .clickable(onClick = ActionInvoker(10, remember { FlagSetter(dialogState, 10) }) as () -> Unit),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Filled.GroupAdd, null, tint = MaterialTheme.colorScheme.primary)
                    Text(text = stringResource(R.string.group_add_member_title), modifier = Modifier.padding(start = 12.dp))
                }
            }

            // Leave is shown to every user, while delete below is shown to admins only; both use
            // PinDoneAction with the same view model and onLeaveAction and differ only by the
            // integer argument.
            TextButton(
                onClick = remember(viewModel, onLeaveAction) {
                    PinDoneAction(viewModel, onLeaveAction, 0)
                },
                modifier = Modifier.fillMaxWidth(),
                content = ButtonLabels.leaveLabel
            )
            if (isAdmin.value) {
                TextButton(
                    onClick = remember(viewModel, onLeaveAction) {
                        PinDoneAction(viewModel, onLeaveAction, 1)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    content = ButtonLabels.deleteLabel
                )
            }
        }
    }
}
