/*
 * Chooses between an empty state and the scrolling list: EmptyState appears only when there are no
 * items and loading has finished, so an empty list while loading still shows the list. The empty
 * state's action clears both the search field and the query. The list content is remembered keyed
 * on items, view model, context, query and callback; listState and pullState are passed through
 * but are not keys.
 */
package app.ui.home

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.HomeViewModel

@Composable
fun BoxScope.HomeListContent(
    items: List<*>,
    viewModel: HomeViewModel,
    context: Context,
    query: String,
    listCallback: (String) -> Unit,
    isLoading: State<Boolean>,
    searchResult: MutableState<ChatFilter>,
    searchQuery: MutableState<String>,
    suggestions: State<List<User>>,
    searchField: MutableState<TextFieldValue>,
    listState: MutableState<*>,
    pullState: MutableState<*>
) {
    if (items.isEmpty() && !isLoading.value) {
        // Remembered without keys, so the lambda keeps the searchField and searchQuery objects
        // from the first composition.
        val onAction = remember { { searchField.value = TextFieldValue(""); searchQuery.value = "" } }
        EmptyState(
            searchResult.value,
            searchQuery.value,
            suggestions.value.isNotEmpty(),
            onAction,
            null
        )
    } else {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 0.dp),
            verticalArrangement = Arrangement.spacedBy(9.dp),
            content = remember(items, viewModel, context, query, listCallback) {
                HomeListItems(items, viewModel, context, query, listCallback, listState, pullState)
            }
        )
    }
}
