package app.ui.profile

import app.ui.compose.ComposableContent0
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tortara.app.R

/**
 * Bodies of the shared, capture-free lambdas of the settings and blocked-users screens
 * (SettingsScreenSingletons, BlockedUsersSingletons): bar titles and dialog button labels.
 */
object ProfileLambdas {
    @JvmField
    val settingsTitle: @Composable () -> Unit = { Text(stringResource(R.string.settings_title)) }

    /** Dismiss button of the settings dialogs. */
    @JvmField
    val cancelLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.profile_cancel)) }

    /**
     * Confirm button of the clear-cache dialog.
     */
    @JvmField
    val clearCacheLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.settings_clear)) }

    /**
     * Drawn in the error colour, like the other destructive confirm labels here.
     */
    @JvmField
    val resetEncryptionLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.settings_reset), color = MaterialTheme.colorScheme.error) }

    /**
     * Confirm button of the export dialog.
     */
    @JvmField
    val exportConfirmLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.settings_export)) }

    /** Confirm button of the delete-all-data dialog. */
    @JvmField
    val settingsLambda19: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.delete_all_messages), color = MaterialTheme.colorScheme.error) }

    /** Confirm button of the delete-account dialog. */
    @JvmField
    val settingsLambda23: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.delete_account), color = MaterialTheme.colorScheme.error) }

    /** Confirm button of the anonymous-mode dialog. */
    @JvmField
    val anonymizeLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.settings_anonymize)) }

    /** Confirm button of the log-out dialog. */
    @JvmField
    val logoutLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.logout), color = MaterialTheme.colorScheme.error) }

    /**
     * The short unblock label on the blocked-users screen.
     */
    @JvmField
    val blockedUsersLambda2: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.unblock_short)) }
}

/** Title of the Edit Profile top bar. */
object EditProfileTitleLambda : ComposableContent0() {
    /**
     * Being an object, this title is one shared instance for every Edit Profile bar.
     */
    @Composable
    override fun invoke() {
        Text(stringResource(R.string.edit_profile))
    }
}

/** Title of the Blocked Users top bar. */
object BlockedUsersTitleLambda : ComposableContent0() {
    /**
     * Being an object, this title is one shared instance for every Blocked Users bar.
     */
    @Composable
    override fun invoke() {
        Text(stringResource(R.string.blocked_users_title))
    }
}
