/*
 * Renders a horizontally scrolling row of users inside one lazy-list item, with 4.dp padding at
 * both ends and 16.dp between entries. The row's content is a LazyListContent built from the user
 * list and click callback.
 */
package video

import app.ui.compose.ComposableContent1
import app.ui.compose.LazyListContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.tortara.app.domain.model.User

internal class RecentUsersRowLambda(
    @JvmField val items: List<User>,
    @JvmField val onUserClick: (User) -> Unit,
) : ComposableContent1<LazyItemScope>() {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        LazyRow(
            contentPadding = PaddingValues(horizontal = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            content = remember(items, onUserClick) {
                LazyListContent(
                    items = items,
                    itemContent = onUserClick as (Any?) -> Unit,
                    variant = 2,
                )
            },
        )
    }
}
