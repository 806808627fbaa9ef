/*
 * Builds the video-chats screen with Jetpack Compose. VideoChatsScreen turns the view model's
 * flows into Compose state, keeps a remembered selected user, and hands both to a content lambda
 * inside a Scaffold that has a transparent background and no insets. The other composables draw
 * its parts: a lazy list of frequent contacts and recent calls, search results with an empty-state
 * message, section headers, user and call cards, a placeholder for when there are no calls, and a
 * contact tile with a video badge. User choices go back out through the onClick and onStartCall
 * callbacks.
 */
@file:JvmName("VideoChatsScreenKt")

package video

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VideoCall
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.ui.chat.ChatScreenLambda
import com.tortara.app.R
import com.tortara.app.domain.model.Call
import com.tortara.app.domain.model.CallStatus
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.VideoChatsViewModel
import app.ui.compose.Avatar
import app.ui.compose.LazyListContent
import app.ui.theme.AppColors
import app.ui.theme.ModifierFactory

/**
 * Gets its view model from Hilt by default, so the view model is scoped to the current navigation
 * destination unless a caller passes one in.
 */
@Composable
fun VideoChatsScreen(modifier: Modifier, onStartCall: (User, Boolean) -> Unit, onBack: () -> Unit, model: VideoChatsViewModel = hiltViewModel()) {
    // Each collectAsState subscribes for as long as this call stays in composition and recomposes
    // its readers on every new value; the State holders, not their values, are passed to the
    // content, so values are read wherever that content reads them.
    val videoCallsState = model.videoCalls.collectAsState()
    val filteredUsersState = model.filteredUsers.collectAsState()
    val frequentContactsState = model.frequentContacts.collectAsState()
    val searchQueryState = model.searchQuery.collectAsState()
    val isLoadingState = model.isLoading.collectAsState()
    val isSearching = remember {
        mutableStateOf(false)
    }
    // Holds the chosen user, or null when none is chosen. remember keeps it across recompositions
    // but not across configuration changes or process death.
    val selectedState = remember {
        mutableStateOf<User?>(null)
    }
    val focusManager = LocalFocusManager.current
    // A transparent container and zero insets mean the Scaffold paints no background and adds no
    // system-bar padding, so the enclosing layout must supply both.
    Scaffold(
        modifier = modifier,
        containerColor = Color.Transparent,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        content = VideoChatsScreenContent(onBack, model, isLoadingState, searchQueryState, filteredUsersState, selectedState, videoCallsState, frequentContactsState, onStartCall)
    )
}

/**
 * Lays out the main list; every row and section comes from ChatScreenLambda, which receives the
 * three lists, the click handler and the label.
 */
@Composable
fun MainVideoChatsContent(videoCalls: List<Call>, frequentContacts: List<User>, filteredUsers: List<User>, onClick: (User) -> Unit) {
    // Resolved here because stringResource is composable and cannot be called inside the
    // LazyListScope builder that ChatScreenLambda produces.
    val recentCallsLabel = stringResource(R.string.sample_recent_calls)
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        content = remember(frequentContacts, onClick, videoCalls, recentCallsLabel, filteredUsers) {
            ChatScreenLambda(
                frequentContacts,
                videoCalls,
                filteredUsers,
                onClick,
                recentCallsLabel,
                2
            )
        }
    )
}

/**
 * Chooses between two layouts. An empty users list shows a centred "no users" message, and any
 * other list shows one row per user with 9 dp gaps, tighter than the 16 dp of the main list.
 */
@Composable
fun SearchResultsContent(users: List<User>, onClick: (User) -> Unit) {
    if (users.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.sample_no_users_found),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    } else {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 0.dp),
            verticalArrangement = Arrangement.spacedBy(9.dp),
            content = remember(users, onClick) { LazyListContent(users, onClick as (Any?) -> Unit, 1) }
        )
    }
}

/**
 * Semibold title-small text with 4 dp of vertical padding, used to label sections of a list.
 */
@Composable
fun SectionHeader(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(vertical = 4.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.titleSmall
    )
}

/**
 * The card itself is transparent and has no elevation, so the look of its surface comes entirely
 * from ModifierFactory.cardBackground. clickable comes after it in the chain, so the whole padded
 * card area takes the click.
 */
@Composable
fun UserItem(user: User, onClick: () -> Unit) {
    Card(
        modifier = ModifierFactory.cardBackground(16, Modifier.fillMaxWidth()).clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent,
            contentColor = MaterialTheme.colorScheme.onSurface),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        content = UserItemContentLambda(user, onClick)
    )
}

/**
 * Shows one call row. The missed and outgoing flags are derived here and passed with the call to
 * VideoCallItemContent, which decides how each one is drawn.
 */
@Composable
fun VideoCallItem(call: Call, onClick: () -> Unit) {
    val user = call.otherUser
    // True only when the status is exactly CallStatus.MISSED; every other status gives false.
    val isMissed = call.status === CallStatus.MISSED
    val isOutgoing = call.isOutgoing
    Card(
        modifier = ModifierFactory.cardBackground(16, Modifier.fillMaxWidth()).clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent,
            contentColor = MaterialTheme.colorScheme.onSurface),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        content = VideoCallItemContent(user, onClick, isMissed, isOutgoing, call)
    )
}

/**
 * Placeholder shown when there are no calls: a tinted circle with a video icon, a title and a
 * centred subtitle, all stacked in the middle of the screen with 32 dp of padding around them.
 */
@Composable
fun EmptyVideoChatsContent() {
    val fillMaxSize = Modifier.fillMaxSize()
    val modifier = fillMaxSize.padding(32.dp)
    val verticalArrangement = Arrangement.Center
    val horizontalAlignment = Alignment.CenterHorizontally
    Column(
        modifier = modifier,
        verticalArrangement = verticalArrangement,
        horizontalAlignment = horizontalAlignment
    ) {
        val iconCircle = Modifier.size(80.dp)
        val shape = CircleShape
        // clip comes before background so the gradient fills only the 80 dp circle; in the other
        // order it would paint the whole square. An alpha of 0.2 on both gradient ends keeps the
        // tint faint behind the solid accent icon.
        val fillMaxSize2 = iconCircle.clip(shape).background(
            brush = Brush.linearGradient(
                colors = listOf(
                    AppColors.gradientStart.copy(alpha = 0.2f),
                    AppColors.gradientEnd.copy(alpha = 0.2f)
                )
            )
        )
        val contentAlignment = Alignment.Center
        Box(
            modifier = fillMaxSize2,
            contentAlignment = contentAlignment
        ) {
            Icon(
                imageVector = Icons.Default.VideoCall,
                contentDescription = null,
                modifier = Modifier.size(40.dp),
                tint = AppColors.accent
            )
        }
        // Spacers of 24 dp and then 8 dp set the gap from icon to title and from title to
        // subtitle.
        val height = Modifier.height(24.dp)
        Spacer(modifier = height)
        val stringResource = stringResource(R.string.sample_no_calls)
        val material3 = MaterialTheme.typography.titleLarge
        val codeLinesUse = MaterialTheme.colorScheme.onSurface
        val fontWeight = FontWeight.SemiBold
        Text(
            text = stringResource,
            color = codeLinesUse,
            fontWeight = fontWeight,
            style = material3
        )
        val height2 = Modifier.height(8.dp)
        Spacer(modifier = height2)
        val stringResource2 = stringResource(R.string.video_chats_subtitle)
        val material32 = MaterialTheme.typography.bodyMedium
        val codeLinesUse2 = MaterialTheme.colorScheme.onSurfaceVariant
        val textAlign = TextAlign.Center
        Text(
            text = stringResource2,
            color = codeLinesUse2,
            textAlign = textAlign,
            style = material32
        )
    }
}

/**
 * The fixed 72 dp width makes every tile the same size in a horizontal row, whatever the length of
 * the name. The whole column, label included, takes the click.
 */
@Composable
fun FrequentContactItem(user: User, onClick: () -> Unit) {
    val fillMaxWidth =
        Modifier.width(72.dp).clickable(onClick = onClick)
    Column(
        modifier = fillMaxWidth,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // In a Box, later children draw on top of earlier ones, so the badge overlays the 56 dp
        // avatar. Aligning it BottomEnd puts it in the avatar's lower-right corner, because the
        // Box shrinks to the avatar's size.
        val contentAlignment = Alignment.TopStart
        Box(
            contentAlignment = contentAlignment
        ) {
            Avatar(
                avatar = user.avatar,
                initials = user.initials,
                size = 56.dp,
                showBadge = true,
                badgeActive = user.isOnline
            )
            // Small video badge in the avatar's bottom-end corner
            Box(
                modifier = Modifier.size(24.dp)
                    .clip(CircleShape)
                    .background(AppColors.accent)
                    .align(Alignment.BottomEnd),
                contentAlignment = Alignment.Center
            ) {
                // The 14 dp icon sits inside the 24 dp accent circle and uses onPrimary so it
                // stands out against the accent fill.
                Icon(
                    imageVector = Icons.Default.VideoCall,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = MaterialTheme.colorScheme.onPrimary
                )
            }
        }
        val height = Modifier.height(8.dp)
        Spacer(modifier = height)
        val textAlign = TextAlign.Center
        val overflow = TextOverflow.Ellipsis
        val style = MaterialTheme.typography.bodySmall
        // A single line with an ellipsis cuts long display names to fit the 72 dp tile instead of
        // wrapping them under the avatar.
        Text(
            text = user.displayName,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = 1,
            style = style
        )
    }
}
