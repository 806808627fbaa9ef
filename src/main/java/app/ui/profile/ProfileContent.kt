/*
 * Lays out the profile screen as a fixed brand header above a scrolling, centred column built from
 * the current value of userState. Each user field decides whether its own piece appears: avatar
 * initials, display name, handle, bio, address card and fingerprint. Fallbacks cover a null user
 * or null fields. The edit-profile item calls onBack, and the logout item runs a SettingsAction
 * built from authViewModel and onLogout. Because userState.value is read inside composition, a new
 * user value redraws the column.
 */
package app.ui.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.SettingsAction
import app.ui.compose.NixelBrandHeader
import app.ui.compose.LargeAvatar
import app.ui.theme.AppColors
import com.tortara.app.R
import com.tortara.app.domain.model.CurrentUser
import com.tortara.app.ui.viewmodel.AuthViewModel

class ProfileContent(
    private val onBack: () -> Unit,
    private val topBarContent: @Composable () -> Unit,
    private val authViewModel: AuthViewModel,
    private val onLogout: () -> Unit,
    private val userState: State<CurrentUser?>
) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // The scaffold padding passed to invoke is applied to the whole screen, header included.
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The header sits outside the scrolling column, so it stays in place while the body
            // scrolls.
            NixelBrandHeader(onBack, true) { topBarContent() }

            // verticalScroll comes before padding, so the 16dp inset scrolls with the content
            // instead of framing it.
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                val user = userState.value
                // Takes the first two characters of the handle, upper-cased: "alice" gives "AL",
                // and a null user or handle gives "??". An empty handle gives an empty string
                // rather than "??".
                val userInitials = user?.handle?.take(2)?.uppercase() ?: "??"
                LargeAvatar(avatar = user?.avatar, initials = userInitials)

                Spacer(modifier = Modifier.height(16.dp))

                // A name part counts when it is non-null, even if empty. firstName "Ada" with
                // lastName null builds "Ada " and trims it to "Ada". The handle stands in only
                // when both names are null, and a null user falls through to a null handle.
                val displayName = when {
                    user?.firstName != null || user?.lastName != null ->
                        ("${user.firstName ?: ""} ${user.lastName ?: ""}").trim()
                    else -> user?.handle
                }

                // A null displayName shows the user_fallback string resource.
                Text(text = displayName ?: stringResource(R.string.user_fallback), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface)

                user?.handle?.let { Text(text = "@$it", style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurfaceVariant) }

                // A null, empty or whitespace-only bio is skipped, so its 8dp padding disappears
                // too.
                user?.bio?.let { if (!it.isBlank()) Text(text = it, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(vertical = 8.dp)) }

                Spacer(modifier = Modifier.height(24.dp))

                // The card and its following spacer appear together, and only for a non-blank
                // address, so no extra gap remains when the card is absent.
                user?.quantAddress?.let { address ->
                    if (!address.isBlank()) { QuantAddressCard(address = address); Spacer(modifier = Modifier.height(16.dp)) }
                }

                // Edit profile reuses onBack as its click handler.
                SettingsItem(icon = Icons.Default.Settings, title = stringResource(R.string.edit_profile), subtitle = stringResource(R.string.edit_profile_subtitle), showArrow = true, onClick = onBack)

                Spacer(modifier = Modifier.height(16.dp))

                // The first argument selects which action SettingsAction runs.
                SettingsItem(icon = Icons.AutoMirrored.Filled.Logout, title = stringResource(R.string.logout), iconTint = AppColors.danger, titleColor = AppColors.danger, onClick = remember(authViewModel, onLogout) { SettingsAction(10, authViewModel, onLogout) })

                Spacer(modifier = Modifier.height(24.dp))

                user?.fingerprint?.let {
                    Text(text = stringResource(R.string.fingerprint), style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    // The fingerprint is split into four-character blocks and cut to the first
                    // eight, so at most 32 characters show. For example, "abcd1234ef" becomes
                    // "abcd 1234 ef".
                    Text(text = it.chunked(4).take(8).joinToString(" "), style = MaterialTheme.typography.bodySmall, color = AppColors.accent, modifier = Modifier.padding(top = 4.dp))
                }
            }
        }
    }
}
