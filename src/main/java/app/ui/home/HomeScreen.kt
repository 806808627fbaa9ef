/*
 * Builds the contacts home screen from HomeViewModel flows and local remembered state. The user
 * list is filtered by the chosen chip, then by the typed query, then sorted pinned first, and the
 * result is handed to HomeListContent. Three nullable states say which contact the action sheet,
 * report dialog and block dialog are about. Each sheet or dialog shows while its state holds a
 * User and hides once the state is set back to null. When chatTarget receives a user, an effect
 * clears it and passes that user's id to onAutoMergeToken.
 */
@file:JvmName("HomeScreenKt")
@file:JvmMultifileClass
@file:OptIn(ExperimentalMaterial3Api::class)

package app.ui.home

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.ui.chats.UserItemContent
import app.ui.compose.Avatar
import app.ui.theme.AppColors
import com.tortara.app.R
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.HomeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Contacts home: header, contact filter, filter chips and the contact list, with the add-friend
 * sheet (user search and contact requests), the per-contact action sheet and the report and block
 * dialogs. Tapping a contact opens the 1:1 chat with it (an empty chat id: the chat screen
 * finds or creates the chat from the user id).
 */
@Composable
fun HomeScreen(
    modifier: Modifier = Modifier,
    onOpenContact: () -> Unit,
    onAutoMergeToken: (String, String) -> Unit,
    onOpenChat: () -> Unit,
    viewModel: HomeViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    // This scope belongs to HomeScreen's composition, so coroutines started from the add sheet
    // keep running after the sheet leaves composition.
    val scope = rememberCoroutineScope()
    // Each new value from these flows recomposes HomeScreen with it.
    val users = viewModel.users.collectAsState()
    val isLoading = viewModel.isLoading.collectAsState()
    val searchResults = viewModel.searchResults.collectAsState()
    val isSearching = viewModel.isSearching.collectAsState()

    // These states survive recomposition through remember, but not a configuration change. The
    // filter starts at ALL.
    val filter = remember { mutableStateOf(ChatFilter.ALL) }
    // searchField and searchQuery are written together by the search bar. Only searchQuery feeds
    // the list filter.
    val searchField = remember { mutableStateOf(TextFieldValue("")) }
    val searchQuery = remember { mutableStateOf("") }
    // chatTarget is a one-shot request: the effect below clears it as soon as it reads a user.
    val chatTarget = remember { mutableStateOf<User?>(null) }
    // These three hold Any? rather than User?, so every reader casts with as? User. A null, or
    // anything other than a User, counts as closed.
    val sheetUser = remember { mutableStateOf<Any?>(null) }
    val reportUser = remember { mutableStateOf<Any?>(null) }
    val blockUser = remember { mutableStateOf<Any?>(null) }
    val showAddSheet = remember { mutableStateOf(false) }
    // skipPartiallyExpanded makes the add sheet open fully rather than stopping halfway.
    val addSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Messages are resolved here, during composition, because the callbacks that use them run
    // outside composition, where stringResource can't be called.
    val unblockedMessage = stringResource(R.string.home_user_unblocked)
    val requestSentMessage = stringResource(R.string.home_request_sent)

    // The list shows the contacts of the chosen filter whose name or handle holds the typed text,
    // pinned contacts first.
    val query = searchQuery.value.trim()
    // Blocked contacts appear only under BLOCKED. The query is trimmed, and its match ignores
    // case, so an all-space query shows everyone. For example, with ONLINE chosen and "an" typed,
    // an online contact whose display name holds "AN" is kept. A blocked online contact is dropped
    // by the first filter.
    val shown = users.value
        .filter {
            when (filter.value) {
                ChatFilter.ALL -> !it.isBlocked
                ChatFilter.ONLINE -> it.isOnline && !it.isBlocked
                ChatFilter.BLOCKED -> it.isBlocked
            }
        }
        .filter { query.isEmpty() || it.displayName.contains(query, true) || it.username.contains(query, true) }
        .sortedWith(PinnedFirstComparator())

    // The effect restarts whenever chatTarget changes. It clears the state before calling out, so
    // choosing the same user again later triggers it again. The null it writes restarts the effect
    // only for it to return at once.
    LaunchedEffect(chatTarget.value) {
        val user = chatTarget.value ?: return@LaunchedEffect
        chatTarget.value = null
        onAutoMergeToken("", user.id)
    }

    Column(modifier = modifier.fillMaxSize()) {
        HomeHeader(true, onOpenContact, onOpenChat, Modifier)
        // Every edit writes the same text to both states. The list reads only searchQuery.
        SearchBar(Modifier.padding(horizontal = 16.dp), searchField.value.text) {
            searchField.value = TextFieldValue(it)
            searchQuery.value = it
        }
        // The count given to the chips ignores the current filter and query. It counts every
        // contact that is online and not blocked.
        FilterChips(
            filter.value,
            { filter.value = it },
            users.value.count { it.isOnline && !it.isBlocked },
            Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
        )
        // The action is remembered per view model, so PullToRefreshBox gets the same instance on
        // every recomposition.
        val onRefresh = remember(viewModel) { RefreshUsersAction(viewModel, 0) }
        // The refresh indicator follows isLoading, so it stays visible until the view model's
        // loading flag turns false.
        PullToRefreshBox(
            isRefreshing = isLoading.value,
            onRefresh = { onRefresh() },
            modifier = Modifier.fillMaxWidth().weight(1f),
        ) {
            // The block callback looks the id up in the full user list, not in the filtered one.
            // An id that isn't found writes null, which keeps the block dialog closed.
            HomeListContent(
                shown,
                viewModel,
                context,
                unblockedMessage,
                { id -> blockUser.value = users.value.firstOrNull { it.id == id } },
                isLoading,
                filter,
                searchQuery,
                searchResults,
                searchField,
                chatTarget,
                sheetUser,
            )
        }
        // This button only sets showAddSheet. Closing the sheet is left to HideSearchSheet and
        // SendContactRequestAction, which are both given that state.
        Button(
            onClick = { showAddSheet.value = true },
            modifier = Modifier.align(Alignment.CenterHorizontally).padding(12.dp),
            shape = RoundedCornerShape(24.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AppColors.accent),
        ) {
            AddFriendButtonContent.Content()
        }
    }

    // The action sheet shows while sheetUser holds a User. Dragging it away or tapping the scrim
    // sets sheetUser back to null. HomeBottomSheetContent returns content for the sheet's scope,
    // which is applied with this.
    val selected = sheetUser.value as? User
    if (selected != null) {
        ModalBottomSheet(onDismissRequest = { sheetUser.value = null }) {
            HomeBottomSheetContent(selected, viewModel, context, unblockedMessage, sheetUser, reportUser, blockUser).invoke(this)
        }
    }

    // The add sheet is composed only while showAddSheet is true. The remembered send action is
    // rebuilt whenever the view model, scope, context or message changes.
    if (showAddSheet.value) {
        AddContactBottomSheet(
            addSheetState,
            searchResults.value,
            isSearching.value,
            viewModel::searchUsers,
            remember(viewModel, scope, context, requestSentMessage) {
                SendContactRequestAction(viewModel, scope, context, requestSentMessage, addSheetState, showAddSheet)
            },
            { scope.launch { HideSearchSheet(addSheetState, viewModel, showAddSheet) } },
            { id -> ContactCheckCoroutine(id, viewModel) },
        )
    }

    // The report dialog shows while reportUser holds a User.
    val reported = reportUser.value as? User
    if (reported != null) {
        // This is the same state object, typed as User? for HomeUserColumn, so a write through
        // either reference is seen through the other.
        @Suppress("UNCHECKED_CAST")
        val state = reportUser as MutableState<User?>
        // The reason strings are resolved here, during composition, in the order the dialog lists
        // them.
        val reasons = listOf(
            stringResource(R.string.home_report_reason_spam),
            stringResource(R.string.home_report_reason_abuse),
            stringResource(R.string.home_report_reason_impersonation),
            stringResource(R.string.home_report_reason_other),
        )
        val sentMessage = stringResource(R.string.home_report_sent)
        // There is no confirm button because the report is sent from the reason list. Cancel and a
        // tap outside both just clear reportUser.
        AlertDialog(
            onDismissRequest = { reportUser.value = null },
            confirmButton = {},
            dismissButton = {
                TextButton(onClick = { reportUser.value = null }) { Text(stringResource(R.string.home_cancel)) }
            },
            text = { HomeUserColumn(reported, reasons, viewModel, context, sentMessage, state) },
        )
    }

    val blocked = blockUser.value as? User
    if (blocked != null) {
        // The notice is resolved during composition for the same reason as the messages above: it
        // is used inside onClick.
        val notice = stringResource(R.string.home_block_notice)
        // Confirm calls blockContact with the contact's id and the notice, then clears blockUser,
        // which closes the dialog. Cancel and a tap outside only clear it.
        AlertDialog(
            onDismissRequest = { blockUser.value = null },
            title = { Text(stringResource(R.string.chat_block_user)) },
            text = { Text(stringResource(R.string.home_block_message, blocked.displayName)) },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.blockContact(blocked.id, notice)
                    blockUser.value = null
                }) { Text(stringResource(R.string.chat_block_user), color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = {
                TextButton(onClick = { blockUser.value = null }) { Text(stringResource(R.string.home_cancel)) }
            },
        )
    }
}

/** The rows of the contact list, one [UserItemContent] row per contact. */
internal fun HomeListItems(
    items: List<*>,
    viewModel: HomeViewModel,
    context: Context,
    message: String,
    onBlock: (String) -> Unit,
    selectState: MutableState<*>,
    deleteState: MutableState<*>,
): LazyListScope.() -> Unit = {
    @Suppress("UNCHECKED_CAST")
    val rows = UserItemContent(
        items as List<User>, viewModel, context, message, onBlock,
        selectState as MutableState<String?>, deleteState as MutableState<String?>,
    )
    items(items.size, key = { (items[it] as User).id }) { index -> with(rows) { invoke(index) } }
}

/** Pin, clear and delete entries of the action sheet (kind 0, 1, 2); each closes the sheet. */
internal class CallTypeState(
    val viewModel: HomeViewModel,
    val user: User,
    val sheetState: MutableState<Any?>,
    val kind: Int,
) : () -> Unit {
    /**
     * Runs the sheet action chosen by kind, then closes the sheet.
     */
    override fun invoke() {
        // Only kinds 0 and 1 are matched explicitly, so any other kind, not only 2, removes the
        // contact.
        when (kind) {
            // Favourites are what UserListItem marks with the pin icon.
            0 -> viewModel.toggleFavorite(user.id)
            1 -> viewModel.wipeContact(user.id, false)
            else -> viewModel.removeContact(user.id)
        }
        // Clearing sheetState closes the action sheet, because HomeScreen shows it only while that
        // state holds a User.
        sheetState.value = null
    }
}

/** Report (kind 0) and block (kind 1) entries of the action sheet: open that dialog, close the sheet. */
internal class UserStateAction(
    val user: User,
    val target: MutableState<Any?>,
    val sheetState: MutableState<Any?>,
    val kind: Int,
) : () -> Unit {
    /**
     * Which dialog opens depends on the target state passed in. HomeScreen shows the report dialog
     * for reportUser and the block dialog for blockUser.
     */
    override fun invoke() {
        target.value = user
        sheetState.value = null
    }
}

/** One entry of the action sheet: icon and label in a full-width clickable row. */
@Composable
internal fun SheetAction(icon: ImageVector, label: String, onClick: () -> Any?, color: Color = Color.Unspecified) {
    // Unspecified means the theme's onSurface. The icon and the label share the tint, so a
    // coloured entry is coloured as a whole.
    val tint = if (color == Color.Unspecified) MaterialTheme.colorScheme.onSurface else color
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onClick() }.padding(horizontal = 24.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(22.dp))
        Spacer(Modifier.width(16.dp))
        Text(label, color = tint, style = MaterialTheme.typography.bodyLarge)
    }
}

/** One report reason of the report dialog. */
@Composable
internal fun HomeUserItemContent(text: String) {
    // The report reason text is drawn by BodyTextLambda, called in place with the current
    // composer.
    BodyTextLambda(text).invoke(currentComposer, 0)
}

/** A contact row: avatar with online badge and name; block/unblock and more buttons. */
@Composable
fun UserListItem(user: User, onBlockToggle: () -> Any?, onSelect: () -> Any?, onDelete: () -> Any?, modifier: Modifier) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
    ) {
        Row(
            modifier = Modifier.clickable { onSelect() }.padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The badge is always drawn. Only whether it shows as active follows isOnline.
            Avatar(user.avatar, user.initials, size = 44.dp, showBadge = true, badgeActive = user.isOnline)
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the name column the width left after the avatar and the buttons. A
            // long name is then cut to one line with an ellipsis instead of pushing the buttons
            // off the row.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(user.displayName, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    if (user.isFavorite) {
                        Spacer(Modifier.width(4.dp))
                        Icon(Icons.Default.PushPin, contentDescription = null, tint = AppColors.accent, modifier = Modifier.size(14.dp))
                    }
                }
                Text(
                    stringResource(if (user.isOnline) R.string.chat_status_online else R.string.chat_status_offline),
                    color = if (user.isOnline) AppColors.onlineStatus else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp,
                )
            }
            // The same Block icon serves both directions. Its tint and description change with
            // isBlocked, and onBlockToggle decides what a tap does.
            IconButton(onClick = { onBlockToggle() }) {
                Icon(
                    Icons.Default.Block,
                    contentDescription = stringResource(if (user.isBlocked) R.string.unblock_user_title else R.string.chat_block_user),
                    tint = if (user.isBlocked) AppColors.accent else MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // This button calls onDelete, and its accessibility label is the contact-actions
            // string.
            IconButton(onClick = { onDelete() }) {
                Icon(Icons.Default.DeleteSweep, contentDescription = stringResource(R.string.home_contact_actions), tint = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

/** The add-friend sheet: a search by nickname and the hits, each with its follow button. */
@Composable
fun AddContactBottomSheet(
    sheetState: SheetState,
    results: List<User>,
    isSearching: Boolean,
    onSearch: (String) -> Unit,
    onSendRequest: (User, String) -> Unit,
    onDismiss: () -> Unit,
    isContact: suspend (String) -> Boolean,
) {
    // The query lives inside the sheet, so it starts empty each time the sheet is composed again.
    val query = remember { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }
    // Keyed on the query, the effect cancels its running coroutine whenever the text changes, so
    // only the run for the latest text can finish.
    LaunchedEffect(query.value) { SearchDebounceCoroutine(query, onSearch).invoke() }
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        Column(modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 24.dp)) {
            Text(stringResource(R.string.home_add_contact_title), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))
            // The FocusRequester is attached here. The effect below requests focus after
            // composition, once the modifier is in place.
            SearchBar(Modifier.focusRequester(focusRequester), query.value) { query.value = it }
            @Suppress("UNCHECKED_CAST")
            LaunchedEffect(Unit, FocusRequestCoroutine(focusRequester, null) as suspend CoroutineScope.() -> Unit)
            Spacer(Modifier.height(12.dp))
            // The spinner takes precedence over everything else. The no-results text needs an
            // empty result and a trimmed query of at least two characters. For example, " a "
            // trims to "a", which has length 1, so an empty result shows an empty list instead.
            when {
                isSearching -> Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = AppColors.accent)
                }
                results.isEmpty() && query.value.trim().length >= 2 -> Text(
                    stringResource(R.string.home_search_no_results),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(vertical = 16.dp),
                )
                else -> LazyColumn(modifier = Modifier.heightIn(max = 420.dp)) {
                    items(results, key = { it.id }) { user ->
                        SearchResultItem(user, user.displayName, { onSendRequest(user, query.value) }, isContact)
                    }
                }
            }
        }
    }
}

/** One search hit; whether the user is already a contact is asked once per user. */
@Composable
fun SearchResultItem(user: User, displayName: String, onClick: () -> Unit, isContact: suspend (String) -> Boolean) {
    // Both states are keyed on user.id, so a row reused for a different user starts again as not a
    // friend and not pending.
    val isFriend = remember(user.id) { mutableStateOf(false) }
    val isPending = remember(user.id) { mutableStateOf(false) }
    // The effect runs once per user id and is cancelled when the row leaves composition.
    LaunchedEffect(user.id) { FetchFollowStateAction(isContact, user, isFriend) }
    SearchResultItemContent(user, onClick, displayName, isFriend, isPending)
}
