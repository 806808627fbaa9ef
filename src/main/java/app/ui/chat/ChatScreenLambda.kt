/*
 * Acts as a single callback whose behavior depends on kind, reusing its five untyped slots for
 * different values per kind. For kind 0 it reads a camera permission result and the pending
 * capture mode, then creates a file URI and launches the matching capture launcher. For kind 1 it
 * passes a password and a ValueHandler to KeyRestoreViewModel.restore. For any other kind it fills
 * a LazyListScope with up to three sections built from three lists. Each slot is cast on every
 * call, so a caller must supply the types the chosen kind expects or a ClassCastException follows.
 */
package app.ui.chat

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import video.ChatListPlaceholders
import video.RecentUsersRowLambda
import app.ui.compose.BlockedUsersListItems
import app.ui.compose.ListIndexLambda
import app.ui.compose.ValueHandler
import app.chat.menu.ItemContentLambda
import com.tortara.app.R
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.KeyRestoreViewModel

// kind 0: after a permission result, starts photo or video capture into a new file;
// kind 1: restores keys from a password; any other kind: adds the list sections to a LazyColumn
class ChatScreenLambda(
    val viewModel: Any?,
    val extra: Any?,
    val context: Any?,
    val resultState: Any?,
    val state: Any?,
    val kind: Int
) : (Any?) -> Unit {
    /**
     * Builds the kind 1 form by reordering its arguments into the primary constructor's positional
     * order, so context lands in the third slot and extra in the second.
     */
    constructor(viewModel: KeyRestoreViewModel, context: Context, extra: String, state: String, resultState: MutableState<Boolean>) : this(viewModel, extra, context, resultState, state, 1)

    override fun invoke(o: Any?) {
        when (kind) {
            0 -> {
                val permGranted = o as Boolean
                val ctx = context as Context
                val resultState = resultState as MutableState<Int>
                if (permGranted) {
                    val uriState = state as MutableState<Uri?>
                    // Mode 1 takes a photo and mode 2 records video; any other mode launches
                    // nothing but is still reset below.
                    when (resultState.value) {
                        1 -> {
                            // The new URI is stored in uriState before the launch, and the !!
                            // throws if createCameraUri returns null.
                            uriState.value = app.ui.chat.createCameraUri(ctx, "jpg")
                            (viewModel as androidx.activity.result.ActivityResultLauncher<Uri>).launch(uriState.value!!)
                        }
                        2 -> {
                            uriState.value = app.ui.chat.createCameraUri(ctx, "mp4")
                            (extra as androidx.activity.result.ActivityResultLauncher<Uri>).launch(uriState.value!!)
                        }
                    }
                } else {
                    Toast.makeText(ctx, ctx.getString(R.string.permission_camera_required), Toast.LENGTH_SHORT).show()
                }
                // Resetting to 0 after both a grant and a denial clears the pending mode, so a
                // later permission result does not reuse it.
                resultState.value = 0
            }
            1 -> {
                val password = o as String
                val resultState = resultState as MutableState<Boolean>
                val ctx = context as Context
                val extra = extra as String
                val state = this.state as String
                (viewModel as KeyRestoreViewModel).restore(password, ValueHandler(ctx, extra, state, resultState))
            }
            else -> {
                // Here the slots hold three lists, a String and a one-argument function. Each list
                // adds its section only when it is not empty, in the order favorites, filter list,
                // then long-click list, and the last section gets no footer.
                val lazyColumn = o as LazyListScope
                val favorites = viewModel as List<*>
                val onLongClick = context as List<*>
                val onFilterSelected = extra as List<*>
                val onNewConversation = state as String
                val onNewGroup = resultState as kotlin.jvm.functions.Function1<String, Unit>

                if (favorites.isNotEmpty()) {
                    lazyColumn.item(key = null, contentType = null, content = ChatListPlaceholders.firstSectionHeader)
                    lazyColumn.item(key = null, contentType = null) {
                        RecentUsersRowLambda(favorites as List<User>, onNewGroup as (User) -> Unit).invoke(this)
                    }
                    lazyColumn.item(key = null, contentType = null, content = ChatListPlaceholders.firstSectionFooter)
                }

                if (onFilterSelected.isNotEmpty()) {
                    lazyColumn.item(key = null, contentType = null, content = ChatListPlaceholders.secondSectionHeader)
                    // Keys are null, so items are tracked by position, and contentType comes from
                    // ListIndexLambda over the same list.
                    lazyColumn.items(count = onFilterSelected.size, key = null,
                        contentType = ListIndexLambda(onFilterSelected, 12),
                        itemContent = { index ->
                            ItemContentLambda(onFilterSelected, onNewGroup, onNewConversation, 4).invoke(this, index, currentComposer, 0)
                        }
                    )
                    lazyColumn.item(key = null, contentType = null, content = ChatListPlaceholders.secondSectionFooter)
                }

                if (onLongClick.isNotEmpty()) {
                    lazyColumn.item(key = null, contentType = null, content = ChatListPlaceholders.thirdSectionHeader)
                    lazyColumn.items(count = onLongClick.size, key = null,
                        contentType = ListIndexLambda(onLongClick, 13),
                        itemContent = { index ->
                            BlockedUsersListItems(onLongClick, onNewGroup, 3).invoke(this, index, currentComposer, 0)
                        }
                    )
                }
            }
        }
    }
}
