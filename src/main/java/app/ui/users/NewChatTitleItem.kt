/*
 * Holds a composable lambda, run inside a lazy list item, that shows a string resource as a small
 * title in the accent colour.
 */
package app.ui.users

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors

/**
 * Only vertical padding (8dp above and below) is applied, so horizontal spacing is left to the
 * enclosing list.
 */
val NewChatTitleItem: @Composable LazyItemScope.() -> Unit = {
    val text = stringResource(2131755623)
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = 0.dp, vertical = 8.dp),
        color = AppColors.accent,
        style = MaterialTheme.typography.titleSmall
    )
}
