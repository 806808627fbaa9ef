/*
 * Supplies the bold, accent-colored restore-keys label as an operator invoke with a RowScope
 * receiver, so any row content, such as a Material button's, can call it directly.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.ui.theme.AppColors
import com.tortara.app.R

object RestoreKeysButtonText {

    @Composable
    operator fun RowScope.invoke() {
        Text(
            text = stringResource(R.string.restore_keys),
            color = AppColors.Accent,
            fontWeight = FontWeight.Bold
        )
    }
}
