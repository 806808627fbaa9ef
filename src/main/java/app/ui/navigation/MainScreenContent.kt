/*
 * Shows the main screen by passing the padding, view model, every navigation callback and the
 * selected-tab state unchanged to NewChatSingletons. It does this inside a provider that sets the
 * default content color to the theme's onSurface color.
 */
package app.ui.navigation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableIntState
import com.tortara.app.ui.viewmodel.MainViewModel

internal object MainScreenContent {
    @Composable
    operator fun invoke(
        padding:           PaddingValues,
        viewModel:         MainViewModel,
        onNewChat:         () -> Unit,
        onNewGroup:        () -> Unit,
        onChatClick:       (chatId: String, userId: String) -> Unit,
        onCallClick:       (callId: String, userId: String, isVideo: Boolean, isIncoming: Boolean) -> Unit,
        onSettingsClick:   () -> Unit,
        onProfileClick:    () -> Unit,
        onContactsClick:   () -> Unit,
        onBack:            () -> Unit,
        onLogout:          () -> Unit,
        selectedTab:       MutableIntState
    ) {
        // Text and icons below that read LocalContentColor without an explicit color get
        // onSurface, in place of the content color from the enclosing scope.
        CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onSurface) {
            // selectedTab is passed as the same MutableIntState object, so tab changes made below
            // are seen by whoever holds it here.
            app.ui.navigation.NewChatSingletons(
                padding        = padding,
                viewModel      = viewModel,
                onNewChat      = onNewChat,
                onNewGroup     = onNewGroup,
                onChatClick    = onChatClick,
                onCallClick    = onCallClick,
                onSettingsClick = onSettingsClick,
                onProfileClick = onProfileClick,
                onContactsClick = onContactsClick,
                onBack         = onBack,
                onLogout       = onLogout,
                selectedTab    = selectedTab
            )
        }
    }
}
