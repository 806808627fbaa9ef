/*
 * Packs twelve one-argument callbacks into one class, choosing the behaviour by switchId and
 * casting receiver and capturedParam to whatever that case needs. An unknown id throws
 * IllegalArgumentException only when the function is invoked, and a wrongly typed receiver
 * surfaces as a ClassCastException at that point too. The cases fill lazy grids and lists, update
 * text state, send invites, encode a picked image as an avatar, export text to a chosen file and
 * open chats. Case 8 builds a case 9 instance as its callback, so those two run in sequence.
 */
package app.ui.functions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.widget.Toast
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.unit.IntOffset
import app.ui.compose.DisposableCleanup
import app.ui.compose.EmojiCategories
import app.ui.compose.EmojiCategory
import app.ui.compose.BlockedUsersListItems
import app.ui.compose.ListIndexLambda
import app.ui.compose.SwitchLambda
import app.ui.call.MappingFunction
import com.tortara.app.R
import com.tortara.app.ui.viewmodel.CallViewModel
import com.tortara.app.ui.viewmodel.ChatViewModel
import com.tortara.app.ui.viewmodel.ConferenceCallViewModel
import com.tortara.app.ui.viewmodel.GroupInfoViewModel
import com.tortara.app.ui.viewmodel.MainViewModel
import com.tortara.app.ui.viewmodel.NewChatViewModel
import java.io.ByteArrayOutputStream
import java.util.concurrent.ExecutorService
import kotlin.Unit
import kotlin.math.roundToInt

class DispatchingFunction1(
    private val switchId: Int,
    private val receiver: Any,
    private val capturedParam: Any
) : (Any?) -> Any? {
    override fun invoke(param: Any?): Any? {
        when (this.switchId) {
            1 -> {
                val scope = param as androidx.compose.foundation.lazy.grid.LazyGridScope
                // The MutableIntState holds the selected category index; an index outside
                // categories throws.
                val category: EmojiCategory = EmojiCategories.categories[(this.receiver as MutableIntState).intValue]
                val emojis = category.emojis
                // Adds one grid item per emoji, with null key and null span.
                scope.items(
                    emojis.size,
                    null,
                    null,
                    ListIndexLambda(emojis, 1),
                    { index -> BlockedUsersListItems(emojis, this@DispatchingFunction1.capturedParam, 1).invoke(this, index, currentComposer, 0) }
                )
                return Unit
            }
            2 -> {
                return DisposableCleanup(0, this.receiver as ExecutorService, this.capturedParam as MutableState<*>)
            }
            3 -> {
                val userId = param as String
                (this.capturedParam as MutableState<Boolean>).value = false
                val participants = java.util.Collections.singletonList(userId)
                (this.receiver as CallViewModel).addParticipants(participants)
                return Unit
            }
            4 -> {
                // Rounds both float states to whole pixels, e.g. 12.6f and 3.2f give IntOffset(13,
                // 3).
                return IntOffset(
                    (this.receiver as MutableFloatState).floatValue.roundToInt(),
                    (this.capturedParam as MutableFloatState).floatValue.roundToInt()
                )
            }
            5 -> {
                val peerId = param as String
                (this.receiver as ConferenceCallViewModel).invite(peerId)
                (this.capturedParam as MutableState<Boolean>).value = false
                return Unit
            }
            6 -> {
                val draft = param as String
                (this.capturedParam as MutableState<String>).value = draft
                // Any non-empty draft reports typing, so "a" sends true and clearing the field
                // sends false.
                val isTyping = draft.length > 0
                (this.receiver as ChatViewModel).sendTypingStatus(isTyping)
                return Unit
            }
            7 -> {
                val uri = param as Uri?
                val context = this.receiver as Context
                val viewModel = this.capturedParam as GroupInfoViewModel
                if (uri != null) {
                    // Any failure while reading, decoding or encoding is swallowed by runCatching,
                    // leaving the avatar unchanged.
                    runCatching {
                        val bitmap = context.getContentResolver().openInputStream(uri)?.use { input ->
                            BitmapFactory.decodeStream(input)
                        }
                        if (bitmap != null) {
                            // Always scaled to 256×256 with filtering, so non-square images are
                            // stretched rather than cropped.
                            val resized = Bitmap.createScaledBitmap(bitmap, 256, 256, true)
                            val baos = ByteArrayOutputStream()
                            resized.compress(Bitmap.CompressFormat.JPEG, 80, baos)
                            val bytes = baos.toByteArray()
                            // The JPEG bytes are Base64-encoded and prefixed to form a data URI
                            // string.
                            val dataUri = "data:image/jpeg;base64," + Base64.encodeToString(bytes, 2)
                            viewModel.setAvatar(dataUri)
                        }
                    }
                }
                return Unit
            }
            8 -> {
                val userId = param as String
                // The callback is a case 9 instance holding the two-argument function and this
                // userId.
                val cb = DispatchingFunction1(9, this.capturedParam, userId)
                (this.receiver as MainViewModel).getOrCreateChat(userId, cb as (String) -> Unit)
                return Unit
            }
            9 -> {
                val chatId = param as String
                (this.receiver as (String, String) -> Any?).invoke(chatId, this.capturedParam as String)
                return Unit
            }
            10 -> {
                val scope = param as androidx.compose.foundation.lazy.LazyListScope
                val messages = (this.receiver as State<*>).value as List<*>
                // One list item per message, with a key function built from the messages and a
                // content-type function.
                scope.items(
                    messages.size,
                    SwitchLambda(7, MappingFunction(7), messages) as (Int) -> Any,
                    ListIndexLambda(messages, 7),
                    { index -> BlockedUsersListItems(messages, this@DispatchingFunction1.capturedParam, 5).invoke(this, index, currentComposer, 0) }
                )
                return Unit
            }
            11 -> {
                val uri = param as Uri?
                val context = this.receiver as Context
                val contentState = this.capturedParam as MutableState<String?>
                val content = contentState.value
                // The pending content is cleared before writing, so a cancelled pick (null uri)
                // also discards it and a repeat call writes nothing.
                contentState.value = null
                val unit = Unit
                if (uri != null && content != null) {
                    val result = runCatching {
                        // If openOutputStream returns null, use never runs, runCatching still
                        // succeeds and the success toast is shown.
                        context.getContentResolver().openOutputStream(uri)?.use { stream ->
                            val bytes = content.toByteArray(Charsets.UTF_8)
                            stream.write(bytes)
                        }
                    }
                    Toast.makeText(
                        context,
                        context.getString(if (result.isFailure) 2131755077 else R.string.export_keys_success),
                        0
                    ).show()
                }
                return unit
            }
            12 -> {
                val newText = param as String
                (this.capturedParam as MutableState<String>).value = newText
                (this.receiver as NewChatViewModel).clearAddByAddressError()
                return Unit
            }
            else -> throw IllegalArgumentException("no function of kind $switchId")
        }
    }
}
