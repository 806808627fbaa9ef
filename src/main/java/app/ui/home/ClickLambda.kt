package app.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tortara.app.R

/** Button labels of the home screen's block and report dialogs (ComposableSingletons 1, 2, 5). */
object ClickLambda {
    /** Confirms blocking a contact. */
    @JvmField
    val lambda1Content: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.chat_block_user)) }

    /** Closes the block dialog. */
    @JvmField
    val lambda2Content: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.home_cancel)) }

    /** Closes the report dialog. */
    @JvmField
    val lambda5Content: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.home_cancel)) }
}
