/*
 * Draws one call-history row: an avatar, the caller's name, a direction icon with the start time
 * and duration, and a trailing button with an attached dropdown menu. Every value comes in through
 * the constructor, and invoke only reads it. The one piece of mutable state is menuExpanded, which
 * the caller shares with the row. The menu reads this state to decide whether it shows, and
 * dismissing the menu writes false back into it. Reading the state while composing means a change
 * to it recomposes the menu.
 */
package app.chat.menu

import app.ui.compose.ComposableContent1
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallMade
import androidx.compose.material.icons.filled.CallMissed
import androidx.compose.material.icons.filled.CallReceived
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.compose.Avatar
import app.ui.compose.MultiComposableLambda
import app.ui.theme.AppColors
import app.ui.theme.ModifierFactory
import com.tortara.app.domain.model.Call
import com.tortara.app.domain.model.User
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Класс, созданный для анонимной функции composable (содержимое Card в CallItem) из файла CallsScreen.kt.
 *
 * Параметры:
 * 0 - user - User? : Пользователь.
 * 1 - fallbackName - String : Запасное имя.
 * 2 - isMissed - Boolean : Пропущенный.
 * 3 - isOutgoing - Boolean : Исходящий.
 * 4 - call - Call : Вызов.
 * 5 - onClick - () -> Unit : Нажатие.
 * 6 - phoneNumber - String
 * 7 - contactName - String
 * 8 - menuExpanded - MutableState<Boolean>
 * 9 - onMenuAction - () -> Unit
 */
internal class CallItem(
    private val user: User?,
    private val fallbackName: String,
    private val isMissed: Boolean,
    private val isOutgoing: Boolean,
    private val call: Call,
    private val onClick: () -> Unit,
    private val phoneNumber: String,
    private val contactName: String,
    private val menuExpanded: MutableState<Boolean>,
    private val onMenuAction: () -> Unit
) : ComposableContent1<ColumnScope>() {

    @Composable
    override fun invoke(scope: ColumnScope) {
        // The row fills the full width, with 12 dp of padding on every side. Its children are
        // centred vertically.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // If user is null, or its initials are null, the avatar shows the literal "??". Its
            // avatar image is also passed as null in that case.
            Avatar(
                avatar = this@CallItem.user?.avatar,
                initials = this@CallItem.user?.initials ?: "??",
                size = 48.dp
            )
            Spacer(Modifier.width(12.dp))
            // weight(1f) makes this column take all the width the avatar, spacer and button leave
            // over. This keeps the button pinned to the right edge even when the name is long.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // If user or its displayName is null, the row falls back to fallbackName. The name
                // is drawn in the missed-call colour only when isMissed is set.
                Text(
                    text = this@CallItem.user?.displayName ?: this@CallItem.fallbackName,
                    color = if (this@CallItem.isMissed) AppColors.missedCall else MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // isMissed is checked before isOutgoing, so a call flagged as both shows the
                    // missed icon. The received icon is used only when neither flag is set.
                    val icon = if (this@CallItem.isMissed) {
                        Icons.Default.CallMissed
                    } else if (this@CallItem.isOutgoing) {
                        Icons.Default.CallMade
                    } else {
                        Icons.Default.CallReceived
                    }
                    // The tint follows the same missed-call colour as the name text, so both
                    // change together.
                    val iconTint = if (this@CallItem.isMissed) AppColors.missedCall else AppColors.callIcon
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        tint = iconTint,
                        modifier = Modifier.padding(end = 4.dp)
                    )
                    // A null startedAt gives an empty string rather than hiding the Text.
                    // Otherwise the time is placed in the device's default zone and formatted as
                    // day.month hour:minute, for example 05.03 14:07.
                    val dateStr = this@CallItem.call.startedAt?.let {
                        it.atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("dd.MM HH:mm"))
                    } ?: ""
                    Text(
                        text = dateStr,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                    // A duration of zero or less adds no text at all.
                    if (this@CallItem.call.duration > 0) {
                        // Integer division splits the duration into whole minutes and leftover
                        // seconds. For example, 125 gives 2 and 5.
                        val minutes = this@CallItem.call.duration / 60
                        val seconds = this@CallItem.call.duration % 60
                        val durationStr = buildString {
                            // The minutes part is left out when it is zero. So 125 is shown as "2m
                            // 5s", while 45 is shown as "45s".
                            if (minutes > 0) append("${minutes}m ")
                            append("${seconds}s")
                        }
                        // The leading " - " separates the duration from the date text next to it.
                        Text(
                            text = " - $durationStr",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
            // The Box wraps both the button and the menu, so the DropdownMenu is positioned
            // relative to the button.
            Box(contentAlignment = Alignment.TopStart) {
                IconButton(
                    onClick = { this@CallItem.onClick() },
                    content = CallActionsButtonContent(
                        this@CallItem.call,
                        this@CallItem.phoneNumber,
                        this@CallItem.contactName
                    )
                )
                // expanded is read from menuExpanded.value on every composition. onDismissRequest
                // resets that shared state to false, which closes the menu. The menu body is built
                // from onMenuAction and the same state object.
                DropdownMenu(
                    expanded = this@CallItem.menuExpanded.value,
                    onDismissRequest = { this@CallItem.menuExpanded.value = false },
                    shape = RoundedCornerShape(18.dp),
                    containerColor = ModifierFactory.menuContainerColor(),
                    border = BorderStroke(1.dp, ModifierFactory.menuBorderColor()),
                    content = { MultiComposableLambda(2, this@CallItem.onMenuAction, this@CallItem.menuExpanded).invoke(this, currentComposer, 0) }
                )
            }
        }
    }
}
