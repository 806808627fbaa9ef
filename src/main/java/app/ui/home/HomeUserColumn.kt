/*
 * Lays out a user's action list: an @username header, a muted subtitle from a string resource,
 * then one rounded, half-transparent Surface per item, each rendered by HomeUserItemContent.
 * Clicking a Surface runs an ActionClickHandler built from the view model, user, item, context,
 * query and pendingState; with no items only the header and subtitle appear.
 */
package app.ui.home

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.auth.ActionClickHandler
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.HomeViewModel

@Composable
fun HomeUserColumn(
    user: User,
    items: List<String>,
    viewModel: HomeViewModel,
    context: Context,
    query: String,
    pendingState: MutableState<User?>
) {
    // Full-width column; items stack in list order with 4 dp vertical padding each, giving 8 dp
    // between Surfaces.
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = "@" + user.username,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = stringResource(2131755551),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(modifier = Modifier.height(16.dp))
        for (item in items) {
            Surface(
                onClick = remember(viewModel, user, item, context, query) {
                    ActionClickHandler(viewModel, user, item, context, query, pendingState)
                },
                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                shape = RoundedCornerShape(14.dp),
                color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
            ) {
                HomeUserItemContent(item)
            }
        }
    }
}
