/*
 * Renders a chat composer bar: an optional reply or edit preview strip above a row holding an
 * attachment button, a text field with an inline record button, and a round gradient action
 * button. All data and callbacks come in through the constructor, and calling the instance as a
 * function composes the bar. The text is controlled from outside: draftText is shown and every
 * edit goes out through onTextChanged. The only state kept here is the flag that opens the
 * attachment bottom sheet. An edit target takes priority over a reply target, and in the action
 * button it also takes priority over typed text.
 */
package app.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.Reply
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ui.auth.ComposeSlot
import app.ui.theme.AppColors
import app.ui.compose.pulsing
import com.tortara.app.domain.model.DecryptedMessage

/**
 * Message input bar.
 *
 * Layout: [📎] [Text input + 🎤] [action]
 *  - 📎 = Attachment button opening a bottom sheet
 *  - Text input = BasicTextField with a record button inside
 *  - action = circular button: mic, send or save depending on state
 *
 * Edit mode: shows "Edit Message" header above input,
 * action button changes to ✓ (save).
 */
class MessageInput(
    val replyMessage: DecryptedMessage?,
    val editMessage: DecryptedMessage?,
    val onClearReply: () -> Unit,
    val hasText: Boolean,
    val onRecordStart: () -> Unit,
    val onRecordEnd: () -> Unit,
    val onSendClick: () -> Unit,
    val onPickImage: () -> Unit,
    val onPickFile: () -> Unit,
    val onPickCamera: () -> Unit,
    val draftText: String,
    val onTextChanged: (String) -> Unit,
    val onActionClick: () -> Unit,
    val isRecording: Boolean,
    val micScale: State<Float>
) {

    /**
     * Each call composes the whole bar from the current property values, so the caller must build
     * a new MessageInput with fresh values to change what is shown.
     */
    @Composable
    operator fun invoke() {
        // Whole column that contains:
        //   1. Optional reply/edit preview header.
        //   2. The row of icons + text input + voice button.
        Column {
            // ── Reply/Edit preview header (appears above input) ──────────────
            val previewMsg = editMessage ?: replyMessage
            // The header appears whenever either a reply or an edit target is set; with both null
            // nothing is drawn above the input row.
            if (previewMsg != null || replyMessage != null || editMessage != null) {
                // The translucent surfaceVariant background sets the preview apart from the input
                // row below it.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surfaceVariant.copy(0.5f))
                        .padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon follows the same priority as previewMsg: a pencil when editing,
                    // otherwise a reply arrow.
                    Icon(
                        if (editMessage != null) Icons.Filled.Edit else Icons.Filled.Reply,
                        null,
                        Modifier.size(20.dp),
                        AppColors.teal
                    )
                    // The spacer keeps a fixed gap between the icon and the text column.
                    Spacer(Modifier.width(12.dp))
                    // Weight 1f lets the text column take all remaining width, which pins the
                    // close button to the far end.
                    Column(Modifier.weight(1f)) {
                        // The title uses the same edit-over-reply priority, so a set editMessage
                        // always shows "Edit Message" even if replyMessage is also set.
                        Text(
                            if (editMessage != null) "Edit Message" else "Reply to Message",
                            color = AppColors.teal,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.labelMedium
                        )
                        // The previewed text is limited to one line and cut with an ellipsis; when
                        // there is no preview message an empty string is shown.
                        Text(
                            previewMsg?.content ?: "",
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    // The single close button calls onClearReply in both reply and edit mode.
                    IconButton(
                        onClick = onClearReply,
                        modifier = Modifier.size(24.dp),
                        content = ChatComposables.clearReplyIcon
                    )
                }
            }

            // ── Main input row ───────────────────────────────────────────────
            Row(
                Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(horizontal = 8.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Attachment button with bottom sheet
                Box(contentAlignment = Alignment.TopStart) {
                    // remember keeps this flag across recompositions; it starts false, so the
                    // sheet is closed when the bar first appears.
                    val showAttachSheet = remember { mutableStateOf(false) }
                    // Tapping the paperclip sets the flag to true, which recomposes this Box and
                    // shows the sheet.
                    IconButton(
                        onClick = { updateBoolState(showAttachSheet, true) },
                        content = ChatComposables.attachIcon
                    )
                    // The sheet and its state exist only while the flag is true, so every opening
                    // starts from a fresh sheet state.
                    if (showAttachSheet.value) {
                        // skipPartiallyExpanded = true opens the sheet straight to full height,
                        // with no half-expanded stop.
                        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
                        // Dismissing by swipe or by tapping the scrim sets the flag back to false
                        // and removes the sheet.
                        ModalBottomSheet(
                            onDismissRequest = { updateBoolState(showAttachSheet, false) },
                            sheetState = sheetState,
                            containerColor = MaterialTheme.colorScheme.surfaceVariant
                        ) {
                            // The three pick callbacks are passed through unchanged, together with
                            // the open flag itself.
                            SheetOptionsContent(
                                onPickImage,
                                onPickFile,
                                onPickCamera,
                                showAttachSheet
                            )
                        }
                    }
                }

                // A 4dp gap separates the attachment button from the text pill.
                Spacer(Modifier.width(4.dp))

                // Text input with record button inside
                Row(
                    pulsing(24, Modifier.weight(1f))
                        .padding(start = 18.dp, top = 6.dp, end = 6.dp, bottom = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The field shows draftText and sends every change to onTextChanged, so it
                    // only updates if the caller feeds the new text back. Past four lines the text
                    // scrolls inside the field.
                    BasicTextField(
                        value = draftText,
                        onValueChange = onTextChanged,
                        modifier = Modifier.weight(1f),
                        textStyle = TextStyle(
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 16.sp
                        ),
                        maxLines = 4,
                        cursorBrush = SolidColor(AppColors.teal),
                        decorationBox = { innerTextField ->
                            ComposeSlot(draftText, innerTextField)
                        }
                    )
                    // This inline button always calls onActionClick, and its icon depends only on
                    // isRecording, not on hasText or edit mode.
                    IconButton(
                        onClick = onActionClick,
                        modifier = Modifier.size(32.dp)
                    ) {
                        // For example, with isRecording true the button shows MicOff in the
                        // theme's error colour.
                        RecordIconContent(isRecording)
                    }
                }

                // An 8dp gap separates the text pill from the round action button.
                Spacer(Modifier.width(8.dp))

                // Action button (mic / send / save depending on state)
                Box(
                    Modifier
                        .size(48.dp)
                        .scale(micScale.value)
                        .clip(CircleShape)
                        .background(
                            Brush.linearGradient(
                                listOf(
                                    Color(0xFF8C8CF4),
                                    Color(0xFF6E8AE8),
                                    Color(0xFF66A8EA)
                                )
                            )
                        )
                        .pointerInput(
                            hasText,
                            editMessage,
                            onRecordStart,
                            onRecordEnd,
                            onSendClick,
                            block = remember(
                                hasText,
                                editMessage,
                                onRecordStart,
                                onRecordEnd,
                                onSendClick
                            ) {
                                // The same five values key both remember and pointerInput, so the
                                // gesture block is rebuilt and restarted whenever any of them
                                // changes.
                                MessageTapHandler(
                                    hasText = hasText,
                                    editMessage = editMessage,
                                    onRecordStart = onRecordStart,
                                    onRecordEnd = onRecordEnd,
                                    onSendClick = onSendClick
                                )
                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // Icon priority: with editMessage set and hasText true the button shows Check,
                    // not Send; Send appears only when not editing and text exists, and Mic
                    // otherwise.
                    Icon(
                        when {
                            // Checkmark when editing
                            editMessage != null -> Icons.Filled.Check
                            // Send icon when there's text
                            hasText -> Icons.AutoMirrored.Filled.Send
                            // Mic icon otherwise
                            else -> Icons.Filled.Mic
                        },
                        when {
                            // The content description follows the same order as the icon.
                            editMessage != null -> "Save"
                            // "Send" applies only when there is no edit target.
                            hasText -> "Send"
                            else -> "Record voice message"
                        },
                        tint = Color.White
                    )
                }
            }
        }
    }

    /**
     * The companion gives the state setter a single shared entry point.
     */
    companion object {
        @JvmStatic
        fun updateBoolState(state: MutableState<Boolean>, value: Boolean) {
            // Writing to the state object triggers recomposition of every composable that reads
            // it, which here opens or closes the attachment sheet.
            state.value = value
        }
    }
}

/**
 * Draws the inline record icon for both recording states.
 */
@Composable
private fun RecordIconContent(isRecording: Boolean) {
    // The content description stays "Record voice message" in both states; only the icon and its
    // tint change.
    Icon(
        if (isRecording) Icons.Filled.MicOff else Icons.Filled.Mic,
        "Record voice message",
        tint = if (isRecording) MaterialTheme.colorScheme.error else AppColors.teal
    )
}
