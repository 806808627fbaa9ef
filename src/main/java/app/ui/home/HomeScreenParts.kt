/*
 * Builds the pieces of the home screen: the brand header with its action buttons, the search
 * field, the filter chips, the empty-list message, and the sheet and buttons for picking a call
 * type. Each piece keeps no state of its own. Values such as the query and the selected filter
 * come in as parameters, and changes go back out through callbacks, so the caller decides what
 * happens. Strings are resolved from resources here and passed on to helper content classes as
 * plain text.
 */
@file:JvmName("HomeScreenKt")
@file:JvmMultifileClass
@file:OptIn(ExperimentalMaterial3Api::class)

package app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.IconBtn
import app.ui.compose.NixelBrandHeader
import app.ui.theme.AppColors
import com.tortara.app.R
import com.tortara.app.domain.model.User

/** Brand header with the contacts and chat-list buttons (shown when [visible]). */
@Composable
fun HomeHeader(visible: Boolean, onDismiss: () -> Unit, onConfirm: () -> Unit, modifier: Modifier) {
    // The header's settings click and the chats button both run onConfirm. The contacts button
    // runs onDismiss. When visible is false, the header is disabled and shows no action buttons.
    NixelBrandHeader(
        onSettingsClick = onConfirm,
        enabled = visible,
        modifier = modifier,
        actions = {
            if (visible) {
                IconBtn(Icons.Default.PersonAdd, stringResource(R.string.home_contacts), onDismiss)
                Spacer(Modifier.width(10.dp))
                IconBtn(Icons.AutoMirrored.Filled.Chat, stringResource(R.string.chats), onConfirm)
            }
        },
    )
}

/** Search field: a search icon, the text with its hint, and a clear button once text is typed. */
@Composable
fun SearchBar(modifier: Modifier, query: String, onQueryChange: (String) -> Unit) {
    // The search icon and the hint text use this one colour, so they always match.
    val hintColor = MaterialTheme.colorScheme.onSurfaceVariant
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f),
    ) {
        // Icon, field and clear button sit in one row, centred on the vertical axis.
        Row(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Search, contentDescription = null, tint = hintColor, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
            // Weight 1f gives the field all the width left over, which keeps the clear button at
            // the end of the row. The field gets the query as well, so its decoration can decide
            // whether to show the hint.
            BasicTextField(
                value = query,
                onValueChange = onQueryChange,
                modifier = Modifier.weight(1f),
                singleLine = true,
                textStyle = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp),
                cursorBrush = SolidColor(AppColors.accent),
                decorationBox = { inner -> SearchTextFieldContent(query, stringResource(R.string.home_search_hint), hintColor, inner) },
            )
            // The clear button appears only while text is present. Clicking it sends an empty
            // string through onQueryChange, and the next recomposition removes the button again.
            if (query.isNotEmpty()) {
                IconButton(onClick = { onQueryChange("") }, modifier = Modifier.size(24.dp)) {
                    CloseIconLambda.INSTANCE.invoke(currentComposer, 0)
                }
            }
        }
    }
}

/** The filter chips: all contacts, online (with its count) and blocked. */
@Composable
fun FilterChips(filter: ChatFilter, onFilterSelected: (ChatFilter) -> Unit, onlineCount: Int, modifier: Modifier) {
    // The labels are resolved here, in the composable body, and handed to FilterChipsRowContent as
    // plain strings, along with the current filter, the callback and the online count.
    LazyRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        content = FilterChipsRowContent(
            stringResource(R.string.home_filter_all),
            filter,
            onFilterSelected,
            stringResource(R.string.home_filter_online),
            onlineCount,
            stringResource(R.string.home_filter_blocked),
        ),
    )
}

/** A rounded chip, filled with the accent while selected, with an optional count badge. */
@Composable
fun FilterChip(label: String, isSelected: Boolean, onClick: () -> Any?, badge: Int? = null, modifier: Modifier = Modifier) {
    // The label and the badge share this colour, so both switch together when the chip is
    // selected.
    val textColor = if (isSelected) Color.White else MaterialTheme.colorScheme.onSurface
    // onClick may return a value, and it is thrown away here.
    Surface(
        onClick = { onClick() },
        modifier = modifier,
        shape = RoundedCornerShape(20.dp),
        color = if (isSelected) AppColors.accent else MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Row(modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(label, color = textColor, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            // A null badge shows nothing. A count of 0 still shows "0".
            if (badge != null) {
                Spacer(Modifier.width(6.dp))
                Text(badge.toString(), color = textColor, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/** Shown instead of the list when no contact matches: why, and a button clearing the typed text. */
@Composable
fun EmptyState(filter: ChatFilter, query: String, hasSuggestions: Boolean, onAction: () -> Unit, modifier: Modifier?) {
    // When modifier is null, a plain Modifier is used instead, and the column still fills the
    // space with 32 dp of padding.
    Column(
        modifier = (modifier ?: Modifier).fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A non-blank query takes priority over the filter. For example, filter ONLINE with the
        // query "ann" shows the no-match title. A query made only of spaces counts as blank, so
        // the title then follows the filter.
        val title = when {
            query.isNotBlank() -> R.string.home_empty_no_match
            filter == ChatFilter.ONLINE -> R.string.home_empty_online
            filter == ChatFilter.BLOCKED -> R.string.home_empty_blocked
            else -> R.string.home_empty_contacts
        }
        Text(stringResource(title), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.titleMedium)
        // The extra hint appears only for the ALL filter with a blank query and no suggestions.
        if (filter == ChatFilter.ALL && query.isBlank() && !hasSuggestions) {
            Spacer(Modifier.height(8.dp))
            Text(stringResource(R.string.home_empty_hint), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
        // The button appears only for a non-blank query, and clicking it just runs onAction.
        if (query.isNotBlank()) {
            Spacer(Modifier.height(8.dp))
            TextButton(onClick = onAction) { Text(stringResource(R.string.home_clear_search)) }
        }
    }
}

/** Sheet offering a video or voice call to [user]. */
@Composable
fun CallChoiceSheet(user: User, onVideoCall: () -> Unit, onCall: () -> Unit, onDismiss: () -> Unit) {
    // Dismissing the sheet runs onDismiss. The two call callbacks and the accent gradient colours
    // go to CallChoiceSheetContent, which draws the sheet body.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        CallChoiceSheetContent(user, AppColors.gradientStart, AppColors.gradientEnd, onVideoCall, onCall).Content()
    }
}

/** A call option: gradient-filled button with icon and label; [secondary] draws the label dark. */
@Composable
fun CallChoiceButton(
    icon: ImageVector,
    label: String,
    brush: Brush,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    secondary: Boolean = false,
) {
    // When secondary is set, the icon and the label both use onSurface. Otherwise both are white.
    val contentColor = if (secondary) MaterialTheme.colorScheme.onSurface else Color.White
    // The Surface is transparent, so the brush painted on the inner column is what shows. The
    // Surface's rounded shape also clips that gradient.
    Surface(onClick = onClick, modifier = modifier, shape = RoundedCornerShape(18.dp), color = Color.Transparent) {
        Column(
            modifier = Modifier.background(brush).padding(vertical = 18.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(icon, contentDescription = null, tint = contentColor, modifier = Modifier.size(26.dp))
            Spacer(Modifier.height(6.dp))
            Text(label, color = contentColor, fontWeight = FontWeight.SemiBold)
        }
    }
}
