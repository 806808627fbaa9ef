/*
 * Turns a list of items into a LazyListScope builder. Calling it with a scope registers items.size
 * entries, and variant picks which key, content-type and item-content objects go to
 * LazyListScope.items.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyListScope
import app.ui.compose.ListIndexLambda as ListContentType
import app.ui.compose.NavigationHandler as ListItemKey
import app.ui.compose.SwitchLambda as ContactsListContent

class LazyListContent(
    private val items: List<Any?>,
    private val itemContent: (Any?) -> Unit,
    private val variant: Int
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Only variant 0 passes a key function, so its items keep their identity when the list is
        // reordered. Variant 1 and every other value pass null, so Compose keys those items by
        // position. Any variant other than 0 or 1 takes the last branch.
        when (variant) {
            // LazyColumn with item keys
            0 -> scope.items(
                items.size,
                ContactsListContent(0, ListItemKey(1), items) as (Int) -> Any,
                ListContentType(items, 0),
                ListItemContent(items, itemContent, 0)
            )

            // LazyColumn
            1 -> scope.items(
                items.size,
                null,
                ListContentType(items, 14),
                ListItemContent(items, itemContent, 4)
            )

            // LazyRow
            else -> scope.items(
                items.size,
                null,
                ListContentType(items, 11),
                ListItemContent(items, itemContent, 2)
            )
        }
    }
}
