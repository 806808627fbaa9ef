/*
 * Renders one chat conversation in Jetpack Compose. ChatScreen collects the ChatViewModel's state
 * flows and keeps its own remembered UI state for the draft, dialogs, bottom sheets and
 * multi-selection. It sends user actions back to view-model calls or navigation callbacks.
 * Messages go from viewModel.messages into a LazyColumn of MessageBubble rows, and MessageInput
 * edits the draft and starts sending, recording and attachments. Camera capture uses
 * activity-result launchers that share two remembered states, the pending mode and the target Uri.
 * Both handleCameraPermission and the permission callback read and write them, so a capture asked
 * for before permission is granted still starts afterward.
 */
package app.ui.chat

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.view.HapticFeedbackConstants
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.EmojiEmotions
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.hilt.navigation.compose.hiltViewModel
import app.audio.PlayerState
import com.tortara.app.R
import com.tortara.app.domain.model.ChatType
import com.tortara.app.domain.model.DecryptedMessage
import com.tortara.app.domain.model.MessageType
import com.tortara.app.ui.viewmodel.ChatViewModel
import app.ui.functions.DispatchingFunction1
import java.io.File
import java.time.Instant
import app.ui.theme.AccentColor
import app.ui.theme.AccentLight
import app.ui.theme.PrimaryAccent
import app.ui.theme.bubbleBorderColor
import app.ui.theme.dialogContainerColor
import app.ui.theme.inputBarColor
import app.ui.theme.menuBorderColor

@Composable
@JvmName("chatAttachOption")
fun ChatAttachOption(
    vector: ImageVector,
    label: String,
    tint: Color,
    onClick: () -> Unit,
) {
    // The modifier order matters: clip comes before clickable, so the ripple stays inside the
    // rounded corners, and padding comes after clickable, so the padded area is still part of the
    // touch target.
    Column(
        modifier = Modifier.width(96.dp).clip(RoundedCornerShape(16.dp)).clickable(onClick = onClick).padding(vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The 60dp badge is clipped to an 18dp radius before the background is drawn, so the
        // translucent tint takes the rounded shape.
        Box(
            modifier = Modifier.size(60.dp).clip(RoundedCornerShape(18.dp)).background(tint.copy(alpha = 0.16f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(imageVector = vector, contentDescription = label, modifier = Modifier.size(28.dp), tint = tint)
        }
        Spacer(Modifier.height(8.dp))
        // fillMaxWidth together with centered alignment lets a long label wrap inside the 96dp
        // tile instead of widening it. Anything past two lines is cut off.
        Text(
            text = label,
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            maxLines = 2,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/**
 * Hosts the conversation named by chatId and userId. Each collected flow becomes Compose state, so
 * any emission recomposes the screen. Remembered locals hold visual state that survives
 * recomposition but is lost when the screen leaves composition. Dialogs and sheets are driven by
 * state alone: setting selectedMessage, forwardingMessage, showDeleteSelectedDialog or
 * showDisappearingSheet shows one, and clearing it hides it again. The view model defaults to the
 * Hilt-provided instance scoped to the current navigation entry.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatScreen(
    chatId: String,
    userId: String,
    onNavigateBack: () -> Unit,
    onNavigateToCall: (String, String, Boolean) -> Unit,
    onNavigateToVerify: () -> Unit,
    onNavigateToGroupInfo: () -> Unit,
    viewModel: ChatViewModel = hiltViewModel(),
) {
    val messages by viewModel.messages.collectAsState()
    val otherUser by viewModel.otherUser.collectAsState()
    val chat by viewModel.chat.collectAsState()
    val isTyping by viewModel.isTyping.collectAsState()
    val currentUserId by viewModel.currentUserId.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val isRecording by viewModel.isRecording.collectAsState()
    val playerState by viewModel.playerState.collectAsState()
    val downloadingMessages by viewModel.downloadingMessages.collectAsState()
    val replyingTo by viewModel.replyingTo.collectAsState()
    val editingMessage by viewModel.editingMessage.collectAsState()
    val isUploading by viewModel.isUploading.collectAsState()
    val uploadFileName by viewModel.uploadFileName.collectAsState()
    val downloadedFiles by viewModel.downloadedFiles.collectAsState()
    val torConnecting by viewModel.torConnecting.collectAsState()
    val disappearingSeconds by viewModel.disappearingSeconds.collectAsState()
    val peerKeyChangedWarning by viewModel.peerKeyChangedWarning.collectAsState()

    // The draft is kept as a named MutableState so the state object itself can be handed to
    // DispatchingFunction1 below. messageText delegates to this same state for reads and writes in
    // this function.
    val messageTextState = remember { mutableStateOf("") }
    var messageText by messageTextState
    var showChatMenu by remember { mutableStateOf(false) }
    var showAttachSheet by remember { mutableStateOf(false) }
    var selectedMessage by remember { mutableStateOf<DecryptedMessage?>(null) }
    var forwardingMessage by remember { mutableStateOf<DecryptedMessage?>(null) }
    var showDisappearingSheet by remember { mutableStateOf(false) }
    // A snapshot state list, so add, remove and clear recompose the screen. isSelectionMode is
    // recomputed on each composition: any selected id switches the top bar and the bubbles into
    // selection behavior, and an empty list returns to normal mode.
    val selectedIds = remember { mutableStateListOf<String>() }
    val isSelectionMode = selectedIds.isNotEmpty()
    var showDeleteSelectedDialog by remember { mutableStateOf(false) }

    // Leaving selection mode takes priority over navigating back
    BackHandler(enabled = isSelectionMode) { selectedIds.clear() }

    val listState = rememberLazyListState()
    val context = LocalContext.current
    val isGroup = chat?.type == ChatType.GROUP
    val isGroupAdmin by viewModel.isGroupAdmin.collectAsState()

    // Runs each time editingMessage changes. A non-null message replaces the draft with that
    // message's text so it can be edited in place. Turning back to null leaves the draft alone;
    // onCancelAction below clears it itself.
    LaunchedEffect(editingMessage) {
        editingMessage?.let { messageText = it.content }
    }

    // Only a granted result starts recording; a denial does nothing and the mic button can be
    // tapped again.
    val audioPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) viewModel.startRecording(context)
    }
    // GetContent gives null when the picker is closed without a choice, so nothing is sent in that
    // case.
    val filePickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { viewModel.sendFile(context, it) }
    }
    val cameraOptionsExpanded = remember { mutableStateOf(false) }
    // Holds the file Uri handed to the camera app. TakePicture and CaptureVideo only report a
    // success Boolean, so the result callbacks read the Uri back from here to know what to send.
    val cameraUri = remember { mutableStateOf<Uri?>(null) }
    // A photo is sent only when the capture succeeded and a target Uri exists; a cancelled capture
    // sends nothing.
    val photoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        val uri = cameraUri.value
        if (success && uri != null) viewModel.sendFile(context, uri)
    }
    val videoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CaptureVideo()) { success ->
        val uri = cameraUri.value
        if (success && uri != null) viewModel.sendFile(context, uri)
    }
    // 0 = none, 1 = photo, 2 = video; remembered while the camera permission is requested
    val pendingCameraMode = remember { mutableStateOf(0) }
    // Resumes a capture that was waiting for camera permission. On a grant with a pending mode, it
    // makes a fresh cache-file Uri and launches the matching camera. For example, mode 2 creates
    // an mp4 Uri and calls videoLauncher. The mode is reset to 0 whatever the outcome, so a denial
    // drops the pending request instead of firing later.
    val cameraPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val mode = pendingCameraMode.value
        if (granted && mode != 0) {
            val isVideo = mode == 2
            val uri = createCameraUri(context, if (isVideo) "mp4" else "jpg")
            cameraUri.value = uri
            if (isVideo) videoLauncher.launch(uri) else photoLauncher.launch(uri)
        }
        pendingCameraMode.value = 0
    }

    // Keyed on both ids, so loadChat runs once when entering and again only if either id changes,
    // not on every recomposition.
    LaunchedEffect(chatId, userId) {
        viewModel.loadChat(chatId, userId)
    }
    // Keyed on the list size, so an added or removed message scrolls to the last index; with 10
    // messages that is item 9. An edit that keeps the count the same does not scroll.
    LaunchedEffect(messages.size) {
        if (messages.isNotEmpty()) {
            listState.animateScrollToItem(messages.size - 1)
        }
    }

    // Confirms deleting one message. In canDeleteForEveryone, && binds tighter than ||, so the
    // test reads as "own message, or group and admin". The single Delete button removes the
    // message for everyone when that is allowed and otherwise only for this user. A preview is
    // shown only for non-blank TEXT messages; other types pass null so the dialog has no body.
    selectedMessage?.let { message ->
        val isOwnMessage = message.senderId == currentUserId
        val canDeleteForEveryone = isOwnMessage || isGroup && isGroupAdmin
        AlertDialog(
            onDismissRequest = { selectedMessage = null },
            confirmButton = {
                TextButton(onClick = {
                    if (canDeleteForEveryone) viewModel.deleteForEveryone(message.id) else viewModel.deleteForMe(message.id)
                    selectedMessage = null
                }) { Text(stringResource(R.string.delete)) }
            },
            dismissButton = {
                TextButton(onClick = { selectedMessage = null }) { Text(stringResource(R.string.cancel)) }
            },
            title = { Text(stringResource(R.string.delete_message)) },
            text = if (message.type == MessageType.TEXT && !message.content.isBlank()) {
                { Text(message.content, maxLines = 3, overflow = TextOverflow.Ellipsis) }
            } else {
                null
            },
            containerColor = dialogContainerColor(),
        )
    }

    // The isEmpty guard keeps the dialog from opening for an empty selection, for example after
    // the selection was cleared while the flag was still set.
    if (showDeleteSelectedDialog && !selectedIds.isEmpty()) {
        // Taken as a copy so the ids used by the confirm action stay fixed even if selectedIds
        // changes while the dialog is open.
        val ids = selectedIds.toList()
        // Ids whose message is no longer in the list drop out here. They stay in ids, though, so
        // they still go to deleteSelectedForMe.
        val selectedMessages = messages.filter { ids.contains(it.id) }
        // Only own messages, or any message for a group admin, can be deleted for everyone
        val deletableForEveryone = selectedMessages.filter {
            it.senderId == currentUserId || isGroup && isGroupAdmin
        }
        // Example: ids [a, b, c], where only a is the user's own and the user is not a group
        // admin. Then a is deleted for everyone and [b, c] only for this user. If nothing
        // qualifies, the for-everyone list is empty and every id goes to deleteSelectedForMe. Both
        // view-model calls are made either way, possibly with an empty list.
        val canDeleteForEveryone = !deletableForEveryone.isEmpty()
        AlertDialog(
            onDismissRequest = { showDeleteSelectedDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    (if (canDeleteForEveryone) deletableForEveryone.map { it.id } else emptyList()).let { everyone -> viewModel.deleteSelectedForEveryone(everyone); viewModel.deleteSelectedForMe(ids - everyone.toSet()) }
                    showDeleteSelectedDialog = false
                    selectedIds.clear()
                }) { Text(stringResource(R.string.delete)) }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteSelectedDialog = false }) { Text(stringResource(R.string.cancel)) }
            },
            title = { Text(stringResource(R.string.delete_selected_messages, ids.size)) },
            containerColor = dialogContainerColor(),
        )
    }

    // Asks for a forward target and passes it, trimmed, to forwardMessage. Confirm stays disabled
    // while the target is blank, so whitespace-only input can't be sent.
    forwardingMessage?.let { message ->
        var forwardTarget by remember(message.id) { mutableStateOf("") }
        var isForwarding by remember(message.id) { mutableStateOf(false) }
        AlertDialog(
            onDismissRequest = { if (!isForwarding) forwardingMessage = null },
            confirmButton = {
                TextButton(
                    enabled = !isForwarding && forwardTarget.isNotBlank(),
                    onClick = {
                        isForwarding = true
                        viewModel.forwardMessage(message.id, forwardTarget.trim())
                        isForwarding = false
                        forwardingMessage = null
                    },
                ) { Text(stringResource(R.string.forward)) }
            },
            dismissButton = {
                TextButton(onClick = { if (!isForwarding) forwardingMessage = null }) { Text(stringResource(R.string.cancel)) }
            },
            title = { Text(stringResource(R.string.forward_message)) },
            text = {
                OutlinedTextField(
                    value = forwardTarget,
                    onValueChange = { forwardTarget = it },
                    enabled = !isForwarding,
                    singleLine = true,
                )
            },
            containerColor = dialogContainerColor(),
        )
    }

    // Shown while the view model reports a changed peer key. Verify calls holdForVerify before
    // onNavigateToVerify, in that order. Tapping outside the dialog and tapping Dismiss both go
    // through dismissPeerKeyWarning.
    if (peerKeyChangedWarning) {
        AlertDialog(
            onDismissRequest = { viewModel.dismissPeerKeyWarning() },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.holdForVerify()
                    onNavigateToVerify()
                }) { Text(stringResource(R.string.verify)) }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.dismissPeerKeyWarning() }) { Text(stringResource(R.string.dismiss)) }
            },
            title = { Text(stringResource(R.string.peer_key_changed_title)) },
            text = { Text(stringResource(R.string.peer_key_changed_message)) },
            containerColor = dialogContainerColor(),
        )
    }

    // Timer choices in seconds: 0, 60 (one minute), 3600 (one hour), 86400 (one day) and 604800
    // (seven days). A radio is marked only when disappearingSeconds equals one of these values
    // exactly, so any other stored value shows no selection. Picking a row applies the value and
    // closes the sheet in one tap.
    if (showDisappearingSheet) {
        val options = listOf(
            0L to stringResource(2131755639),
            60L to stringResource(2131755637),
            3600L to stringResource(2131755636),
            86400L to stringResource(2131755635),
            604800L to stringResource(2131755638),
        )
        // skipPartiallyExpanded opens the sheet fully at once rather than stopping at half height.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ModalBottomSheet(
            onDismissRequest = { showDisappearingSheet = false },
            sheetState = sheetState,
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
        ) {
            options.forEach { (seconds, label) ->
                Row(
                    modifier = Modifier.fillMaxWidth().clickable {
                        viewModel.setDisappearing(seconds)
                        showDisappearingSheet = false
                    }.padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // onClick is null so the radio itself is not a separate touch target; taps are
                    // handled by the clickable row around it.
                    RadioButton(selected = disappearingSeconds == seconds, onClick = null)
                    Spacer(Modifier.width(12.dp))
                    Text(label)
                }
            }
        }
    }

    // The background image is painted behind the whole Scaffold, cropped to fill it.
    // containerColor is transparent so the image shows through behind the bars and the list.
    Scaffold(
        modifier = Modifier.fillMaxSize().paint(painterResource(2131230807), contentScale = ContentScale.Crop),
        topBar = {
            if (isSelectionMode) {
                // Selection-mode bar: the title is the selected count, Close clears the selection,
                // and Delete opens the bulk-delete dialog rather than deleting at once.
                TopAppBar(
                    title = { Text(selectedIds.size.toString()) },
                    navigationIcon = {
                        IconButton(onClick = { selectedIds.clear() }) { Icon(Icons.Default.Close, contentDescription = null) }
                    },
                    actions = {
                        IconButton(onClick = { showDeleteSelectedDialog = true }) {
                            Icon(Icons.Default.Delete, contentDescription = null)
                        }
                    },
                )
            } else {
                // Also passed as the display name when starting a call.
                val title = if (isGroup) chat?.name.orEmpty() else otherUser?.displayName.orEmpty()
                // The title column is clickable only in group chats, where it opens group info. In
                // direct chats it is plain text with a typing line under it while the peer types.
                TopAppBar(
                    title = {
                        Column(Modifier.clickable(enabled = isGroup) { onNavigateToGroupInfo() }) {
                            Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            if (isTyping) {
                                Text(
                                    stringResource(R.string.typing),
                                    style = MaterialTheme.typography.labelSmall,
                                    color = PrimaryAccent,
                                )
                            }
                        }
                    },
                    navigationIcon = {
                        IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.Reply, contentDescription = null) }
                    },
                    actions = {
                        IconButton(onClick = { onNavigateToCall(viewModel.userId, title, false) }) {
                            Icon(Icons.Default.Call, contentDescription = null)
                        }
                        IconButton(onClick = { onNavigateToCall(viewModel.userId, title, true) }) {
                            Icon(Icons.Default.Videocam, contentDescription = null)
                        }
                        Box {
                            IconButton(onClick = { showChatMenu = true }) { Icon(Icons.Default.MoreVert, contentDescription = null) }
                            // The menu offers group info in groups and Verify in direct chats,
                            // never both. The disappearing-messages entry is always present, and
                            // each item closes the menu before acting.
                            DropdownMenu(expanded = showChatMenu, onDismissRequest = { showChatMenu = false }) {
                                if (isGroup) {
                                    DropdownMenuItem(
                                        text = { Text(stringResource(R.string.group_info)) },
                                        onClick = {
                                            showChatMenu = false
                                            onNavigateToGroupInfo()
                                        },
                                    )
                                } else {
                                    DropdownMenuItem(
                                        text = { Text(stringResource(R.string.verify)) },
                                        onClick = {
                                            showChatMenu = false
                                            onNavigateToVerify()
                                        },
                                    )
                                }
                                DropdownMenuItem(
                                    text = { Text(stringResource(R.string.disappearing_messages)) },
                                    onClick = {
                                        showChatMenu = false
                                        showDisappearingSheet = true
                                    },
                                )
                            }
                        }
                    },
                )
            }
        },
        containerColor = Color.Transparent,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // While an upload runs, an indeterminate bar is shown, plus the file name once
            // uploadFileName is non-null.
            if (isUploading) {
                LinearProgressIndicator(Modifier.fillMaxWidth())
                uploadFileName?.let {
                    Text(
                        it,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp),
                        style = MaterialTheme.typography.labelSmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // weight(1f) gives the message area all the height left over, which keeps MessageInput
            // at the bottom. The branch order matters: the spinner appears only while loading with
            // no messages, so cached messages stay visible during a reload.
            Box(Modifier.weight(1f).fillMaxWidth()) {
                when {
                    isLoading && messages.isEmpty() -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                    // An empty list that is not loading shows the encrypted-chat hint instead of a
                    // blank area.
                    messages.isEmpty() -> EmptyChatHint()
                    else -> LazyColumn(
                        state = listState,
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(8.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        // Keying items by id lets each bubble keep its remembered state, such as
                        // its open menu, when messages are added or removed. LazyColumn does not
                        // allow duplicate keys, so message ids must be unique within the list.
                        items(messages, key = { it.id }) { message ->
                            val isOwn = message.senderId == currentUserId
                            // Per-message rules: sender names only for others' messages in groups;
                            // editing only for the user's own TEXT messages; pinning in direct
                            // chats or for group admins; pin toggles the current isPinned. Copy
                            // puts the content on the clipboard under the label "message" and is
                            // skipped when the clipboard service is null. Delete only opens the
                            // confirmation dialog above.
                            MessageBubble(
                                message = message,
                                isOwn = isOwn,
                                isSelectionMode = isSelectionMode,
                                isSelected = selectedIds.contains(message.id),
                                onToggleSelect = {
                                    if (selectedIds.contains(message.id)) selectedIds.remove(message.id) else selectedIds.add(message.id)
                                },
                                onCopy = {
                                    val clipboard = context.getSystemService(ClipboardManager::class.java)
                                    clipboard?.setPrimaryClip(ClipData.newPlainText("message", message.content))
                                },
                                playerState = playerState,
                                isDownloading = downloadingMessages.contains(message.id),
                                downloadedFile = downloadedFiles[message.id],
                                showSenderName = isGroup && !isOwn,
                                torConnecting = torConnecting,
                                isCurrentAudio = playerState.activeMessageId == message.id,
                                onReply = { viewModel.onReply(message) },
                                onEdit = { viewModel.onEdit(message) },
                                canEdit = isOwn && message.type == MessageType.TEXT,
                                canPin = !isGroup || isGroupAdmin,
                                onForward = { forwardingMessage = message },
                                onPin = { viewModel.pinMessage(message.id, !message.isPinned) },
                                canDelete = true,
                                onDelete = { selectedMessage = message },
                                onPlayAudio = { viewModel.playAudio(context, message) },
                                onSeekAudio = { viewModel.seekAudio(it) },
                                onDownload = { viewModel.downloadFileForDisplay(context, message) },
                                onOpenFile = { viewModel.openFile(context, message) },
                                onShareFile = { viewModel.shareFile(context, message) },
                            )
                        }
                    }
                }
            }
            // Sending trims the draft and ignores text that is only whitespace; after sending, the
            // draft is cleared. The remember around the change handler keeps one callback instance
            // until the view model changes. The emoji button appends a fixed emoji to the end of
            // the draft.
            MessageInput(
                value = messageText,
                // Sets the draft and tells the peer whether the user is typing (DispatchingFunction1 kind 6).
                onValueChange = remember(viewModel) { DispatchingFunction1(6, viewModel, messageTextState) } as (String) -> Unit,
                onSend = {
                    val text = messageText.trim()
                    if (text.isNotEmpty()) {
                        // The draft is cleared only after sendMessage is called, so the trimmed
                        // text is what gets sent even if the field contained padding.
                        viewModel.sendMessage(text)
                        messageText = ""
                    }
                },
                onAttach = { showAttachSheet = true },
                onCamera = {
                    handleCameraPermission(context, videoLauncher, photoLauncher, cameraPermissionLauncher, pendingCameraMode, cameraUri, false)
                },
                onVideo = {
                    handleCameraPermission(context, videoLauncher, photoLauncher, cameraPermissionLauncher, pendingCameraMode, cameraUri, true)
                },
                onStartRecording = {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        // Permission is already held, so recording starts at once. Otherwise
                        // audioPermissionLauncher asks for it, and its callback starts recording
                        // only if it is granted.
                        viewModel.startRecording(context)
                    } else {
                        audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                    }
                },
                onStopRecording = { viewModel.stopRecording() },
                onEmojiClick = { messageText += "\uD83D\uDE42" },
                isRecording = isRecording,
                replyingTo = replyingTo,
                editingMessage = editingMessage,
                onCancelAction = {
                    if (editingMessage != null) messageText = ""
                    viewModel.onCancelAction()
                },
            )
        }
        if (showAttachSheet) {
            ModalBottomSheet(onDismissRequest = { showAttachSheet = false }) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                ) {
                    ChatAttachOption(Icons.Default.AttachFile, stringResource(R.string.attach_file), PrimaryAccent) {
                        showAttachSheet = false
                        filePickerLauncher.launch("*/*")
                    }
                    ChatAttachOption(Icons.Default.PhotoCamera, stringResource(R.string.attach_photo), AccentColor) {
                        showAttachSheet = false
                        handleCameraPermission(context, videoLauncher, photoLauncher, cameraPermissionLauncher, pendingCameraMode, cameraUri, false)
                    }
                    ChatAttachOption(Icons.Default.Videocam, stringResource(R.string.attach_video), AccentLight) {
                        showAttachSheet = false
                        handleCameraPermission(context, videoLauncher, photoLauncher, cameraPermissionLauncher, pendingCameraMode, cameraUri, true)
                    }
                }
            }
        }
    }
}

/**
 * Builds a content Uri for a new capture at cacheDir/shared/cam_<millis>.<extension>. Only the
 * directory is created; the file itself is left for the camera app to write. The authority is the
 * package name plus ".fileprovider". getUriForFile throws IllegalArgumentException unless a
 * provider with that authority covers the shared cache folder. Two calls in the same millisecond
 * with the same extension give the same name.
 */
fun createCameraUri(context: Context, extension: String): Uri {
    val dir = File(context.cacheDir, "shared")
    // mkdirs returns false when the folder already exists; the result is ignored because either
    // way the folder is there afterward.
    dir.mkdirs()
    val file = File(dir, "cam_" + System.currentTimeMillis() + "." + extension)
    return FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
}

/**
 * Shown in place of the list when a chat has no messages: a lock icon over two text lines, the
 * second larger and semi-bold.
 */
@Composable
fun EmptyChatHint() {
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(Icons.Filled.Lock, contentDescription = null, modifier = Modifier.size(48.dp), tint = PrimaryAccent)
        Spacer(Modifier.height(16.dp))
        Text(
            stringResource(2131755247),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            stringResource(2131755614),
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleLarge,
        )
    }
}

/**
 * Draws one message. The bubble is at most 75% of the screen width; on a 400dp-wide screen that is
 * 300dp. Own messages align to the end and others to the start. In selection mode, a tap or long
 * press on the row or the card toggles selection. Otherwise a long press on the card alone opens
 * the action menu with haptic feedback. showMenu is remembered per bubble, so only one bubble's
 * menu follows its own state.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MessageBubble(
    message: DecryptedMessage,
    isOwn: Boolean,
    isSelectionMode: Boolean,
    isSelected: Boolean,
    onToggleSelect: () -> Unit,
    onCopy: () -> Unit,
    playerState: PlayerState,
    isDownloading: Boolean,
    downloadedFile: File?,
    showSenderName: Boolean,
    torConnecting: Boolean,
    isCurrentAudio: Boolean,
    onReply: () -> Unit,
    onEdit: () -> Unit,
    canEdit: Boolean,
    canPin: Boolean,
    onForward: () -> Unit,
    onPin: () -> Unit,
    canDelete: Boolean,
    onDelete: () -> Unit,
    onPlayAudio: () -> Unit,
    onSeekAudio: (Long) -> Unit,
    onDownload: () -> Unit,
    onOpenFile: () -> Unit,
    onShareFile: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val maxBubbleWidth = LocalConfiguration.current.screenWidthDp.dp * 0.75f
    val view = LocalView.current
    var showMenu by remember { mutableStateOf(false) }
    Row(
        modifier = modifier.fillMaxWidth()
            .then(
                if (isSelected) {
                    Modifier.clip(RoundedCornerShape(16.dp)).background(PrimaryAccent.copy(alpha = 0.14f))
                } else {
                    Modifier
                },
            )
            .then(
                if (isSelectionMode) {
                    // In selection mode the whole row toggles, so tapping the empty space beside a
                    // bubble also selects or deselects it.
                    Modifier.combinedClickable(onLongClick = { onToggleSelect() }, onClick = { onToggleSelect() })
                } else {
                    Modifier
                },
            ),
        horizontalArrangement = if (isOwn) Arrangement.End else Arrangement.Start,
    ) {
        Column(horizontalAlignment = if (isOwn) Alignment.End else Alignment.Start) {
            if (showSenderName) {
                // Falls back to the first 8 characters of senderId when the name is null or blank;
                // an id shorter than 8 characters is shown whole.
                val senderName = message.senderName?.takeIf { !it.isBlank() } ?: message.senderId.take(8)
                Text(
                    senderName,
                    modifier = Modifier.padding(start = 8.dp, bottom = 2.dp),
                    color = PrimaryAccent,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            // The card container is transparent, so the bubble is drawn by its border and shadow.
            // Audio messages get neither. The smaller 4dp corner sits bottom-end for own messages
            // and bottom-start for others, pointing toward the sender's side.
            Card(
                modifier = Modifier.widthIn(max = maxBubbleWidth).combinedClickable(
                    onLongClick = {
                        if (isSelectionMode) {
                            onToggleSelect()
                        } else {
                            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                            showMenu = true
                        }
                    },
                    onClick = { if (isSelectionMode) onToggleSelect() },
                ),
                shape = RoundedCornerShape(
                    topStart = 16.dp,
                    topEnd = 16.dp,
                    bottomEnd = if (isOwn) 4.dp else 16.dp,
                    bottomStart = if (isOwn) 16.dp else 4.dp,
                ),
                colors = CardDefaults.cardColors(
                    containerColor = Color.Transparent,
                    contentColor = if (isOwn) Color.White else MaterialTheme.colorScheme.onSurface,
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = if (message.type == MessageType.AUDIO) 0.dp else 6.dp),
                border = if (message.type == MessageType.AUDIO) null else BorderStroke(1.dp, bubbleBorderColor()),
            ) {
                Column(Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
                    // Content depends on type: TEXT is shown with clickable links, and AUDIO shows
                    // a play button that is disabled while downloading. The button shows Pause
                    // whenever this message is the player's active one. Other types are checked in
                    // priority order: the connecting placeholder, then a download spinner, then
                    // the downloaded file's name (opens it), and otherwise the message content as
                    // a download button.
                    when (message.type) {
                        MessageType.TEXT -> Text(linkifyText(message.content), style = MaterialTheme.typography.bodyLarge)
                        MessageType.AUDIO -> Row(verticalAlignment = Alignment.CenterVertically) {
                            IconButton(onClick = onPlayAudio, enabled = !isDownloading) {
                                Icon(if (isCurrentAudio) Icons.Default.Pause else Icons.Default.PlayArrow, contentDescription = null)
                            }
                        }
                        else -> when {
                            torConnecting -> TorConnectingMedia()
                            isDownloading -> CircularProgressIndicator(Modifier.size(24.dp))
                            downloadedFile != null -> TextButton(onClick = onOpenFile) { Text(downloadedFile.name) }
                            else -> TextButton(onClick = onDownload) { Text(message.content) }
                        }
                    }
                }
            }
            // Reply, Copy and Forward are always offered; Edit, Pin and Delete depend on the flags
            // passed in. Each item closes the menu before running its callback.
            DropdownMenu(
                expanded = showMenu,
                onDismissRequest = { showMenu = false },
                shape = RoundedCornerShape(18.dp),
                containerColor = dialogContainerColor(),
                border = BorderStroke(1.dp, menuBorderColor()),
            ) {
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.reply)) },
                    onClick = {
                        showMenu = false
                        onReply()
                    },
                )
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.copy)) },
                    onClick = {
                        showMenu = false
                        onCopy()
                    },
                )
                if (canEdit) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.edit)) },
                        onClick = {
                            showMenu = false
                            onEdit()
                        },
                    )
                }
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.forward)) },
                    onClick = {
                        showMenu = false
                        onForward()
                    },
                )
                if (canPin) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.pin)) },
                        onClick = {
                            showMenu = false
                            onPin()
                        },
                    )
                }
                if (canDelete) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.delete)) },
                        onClick = {
                            showMenu = false
                            onDelete()
                        },
                    )
                }
            }
            // A small pin icon is drawn under the bubble, on the same side as the bubble, when the
            // message is pinned.
            if (message.isPinned) {
                Icon(
                    Icons.Default.PushPin,
                    contentDescription = null,
                    modifier = Modifier.size(12.dp).padding(top = 2.dp),
                    tint = PrimaryAccent,
                )
            }
        }
    }
}

/**
 * A stateless input bar: the caller owns the draft and all actions. The banner shows the message
 * being edited, or else the one being replied to. Editing wins when both are set, and its icon
 * changes to match. The trailing button sends, stops recording or starts recording depending on
 * state.
 */
@Composable
fun MessageInput(
    value: String,
    onValueChange: (String) -> Unit,
    onSend: () -> Unit,
    onAttach: () -> Unit,
    onCamera: () -> Unit,
    onVideo: () -> Unit,
    onStartRecording: () -> Unit,
    onStopRecording: () -> Unit,
    onEmojiClick: () -> Unit,
    isRecording: Boolean,
    replyingTo: DecryptedMessage?,
    editingMessage: DecryptedMessage?,
    onCancelAction: () -> Unit,
) {
    val isBlank = value.isBlank()
    val hasText = !isBlank
    // The action button scales from 0.85 up to full size when the draft stops being blank, and
    // back down when it empties.
    val sendScale by animateFloatAsState(if (!isBlank) 1.0f else 0.85f, label = "")
    Surface(
        color = inputBarColor(),
        contentColor = MaterialTheme.colorScheme.onSurface,
    ) {
        Column {
            val bannerMessage = editingMessage ?: replyingTo
            if (bannerMessage != null) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        if (editingMessage != null) Icons.Default.Edit else Icons.AutoMirrored.Filled.Reply,
                        contentDescription = null,
                        tint = PrimaryAccent,
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        bannerMessage.content,
                        modifier = Modifier.weight(1f),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    IconButton(onClick = onCancelAction) { Icon(Icons.Default.Close, contentDescription = null) }
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onEmojiClick) { Icon(Icons.Default.EmojiEmotions, contentDescription = null) }
                // The field is disabled while recording and grows to at most 5 lines before
                // scrolling.
                TextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = Modifier.weight(1f),
                    enabled = !isRecording,
                    maxLines = 5,
                )
                // Attachment and camera buttons show only while the draft is blank, which includes
                // whitespace-only text; they disappear once real text is typed.
                if (!hasText) {
                    IconButton(onClick = onAttach) { Icon(Icons.Default.AttachFile, contentDescription = null) }
                    IconButton(onClick = onCamera) { Icon(Icons.Default.PhotoCamera, contentDescription = null) }
                    IconButton(onClick = onVideo) { Icon(Icons.Default.Videocam, contentDescription = null) }
                }
                // Priority is text first, then recording. A non-blank draft always means send, a
                // recording in progress means stop, and otherwise a tap starts a new recording.
                IconButton(
                    onClick = {
                        when {
                            hasText -> onSend()
                            isRecording -> onStopRecording()
                            else -> onStartRecording()
                        }
                    },
                    modifier = Modifier.scale(sendScale),
                ) {
                    Icon(
                        when {
                            hasText -> Icons.AutoMirrored.Filled.Send
                            isRecording -> Icons.Default.Stop
                            else -> Icons.Default.Mic
                        },
                        contentDescription = null,
                    )
                }
            }
        }
    }
}

/**
 * A placeholder panel 200dp tall for media that can't load yet: a spinner ring around a lock icon
 * on a translucent dark background, with a caption from resources.
 */
@Composable
fun TorConnectingMedia(
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.fillMaxWidth().height(200.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(Color(0xFF15131F).copy(alpha=0.65f)),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Box(modifier = Modifier.size(52.dp), contentAlignment = Alignment.Center) {
                // The spinner fills the 52dp box and the 22dp lock is centered inside the ring.
                CircularProgressIndicator(
                    modifier = Modifier.fillMaxSize(),
                    color = AccentColor,
                    strokeWidth = 2.5.dp,
                )
                Icon(
                    Icons.Filled.Lock,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = AccentLight,
                )
            }
            Spacer(Modifier.height(10.dp))
            Text(
                stringResource(R.string.tor_pending),
                style = MaterialTheme.typography.labelMedium,
                color = Color(red=1F, green=1F, blue=1F).copy(alpha=0.85f),
            )
        }
    }
}

/**
 * Starts a photo or video capture, asking for camera permission first if needed. The mode is
 * stored before the check so the permission callback in ChatScreen knows which capture to resume.
 * With permission, a new Uri is created, stored in uriState and launched, and the mode goes back
 * to 0. Without it, only the permission request is launched and the mode stays at 1 or 2 for the
 * callback.
 */
fun handleCameraPermission(
    context: Context,
    cameraVideoLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    cameraPhotoLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    modeState: androidx.compose.runtime.MutableState<Int>,
    uriState: androidx.compose.runtime.MutableState<Uri?>,
    isVideo: Boolean,
) {
    // 1 = photo, 2 = video; reset to 0 once the camera has been launched
    modeState.value = if (isVideo) 2 else 1
    val ok = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    if (ok) {
        if (isVideo) {
            uriState.value = createCameraUri(context, "mp4")
            // The `!!` reads back the Uri assigned on the line above; storing it in uriState is
            // what lets the result callback find the captured file.
            cameraVideoLauncher.launch(uriState.value!!)
        } else {
            uriState.value = createCameraUri(context, "jpg")
            cameraPhotoLauncher.launch(uriState.value!!)
        }
        modeState.value = 0
    } else {
        permissionLauncher.launch(Manifest.permission.CAMERA)
    }
}

/**
 * Formats a byte count with binary steps and integer division, so values are truncated, not
 * rounded. For example, 1536 gives "1 KB" and 1048575 gives "1023 KB". Negative sizes fall into
 * the first branch and print as bytes.
 */
fun formatFileSize(size: Long): String {
    return when {
        size < 1024 -> "$size B"
        size < 1048576 -> "${size / 1024} KB"
        size < 1073741824 -> "${size / 1048576} MB"
        else -> "${size / 1073741824} GB"
    }
}

/**
 * Shows only hours and minutes on a 24-hour clock in the device's default time zone; seconds are
 * dropped. A new formatter is built on each call.
 */
fun formatTime(instant: Instant): String {
    return instant.atZone(java.time.ZoneId.systemDefault()).format(java.time.format.DateTimeFormatter.ofPattern("HH:mm"))
}

fun linkifyText(s: String): androidx.compose.ui.text.AnnotatedString {
    var last = 0
    val builder = androidx.compose.ui.text.AnnotatedString.Builder()
    val matcher = android.util.Patterns.WEB_URL.matcher(s)
    while (matcher.find()) {
        val start = matcher.start()
        val end = matcher.end()
        // Copies the plain text between the previous match and this one; back-to-back matches skip
        // this step.
        if (start > last) {
            builder.append(s.substring(last, start))
        }
        val text = s.substring(start, end)
        val url = if (text.startsWith("http://", ignoreCase = true) || text.startsWith("https://", ignoreCase = true)) text else "https://$text"
        val link = androidx.compose.ui.text.LinkAnnotation.Url(
            url,
            androidx.compose.ui.text.TextLinkStyles(
                SpanStyle(
                    color = Color(0xFF8AB4F8),
                    textDecoration = TextDecoration.Underline,
                ),
            ),
        )
        // The append sits in try/finally so the link is always popped. The push and pop stay
        // balanced, and text appended later is not swallowed into this link.
        val tag = builder.pushLink(link)
        try {
            builder.append(text)
        } finally {
            builder.pop(tag)
        }
        // The next plain segment starts just after this URL.
        last = end
    }
    // Copies any text after the last URL; with no matches at all, this copies the whole input.
    if (last < s.length) {
        builder.append(s.substring(last))
    }
    return builder.toAnnotatedString()
}
