/*
 * Draws an emoji picker as a composable lambda object: a 300 dp column with a tab row above an
 * eight-column lazy grid. One selectedTab state sets the row's highlighted index and is also
 * handed to the tab content and the grid builder.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TabRow
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.functions.DispatchingFunction1
import app.ui.theme.AppColors

class EmojiPickerContent(
  val onEmojiSelected: (String) -> Unit,
  val selectedTab: MutableIntState,
) : Function2<Composer, Int, Unit> {
  /**
   * The Compose runtime calls this with its composer and change flags, which invokeComposable
   * forwards to the inner lambda.
   */
  override fun invoke(p1: Composer, p2: Int) {
    invokeComposable(p1, p2) {
      Column(
        modifier = Modifier
          .fillMaxWidth()
          .height(300.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) {
        // Kind 0 of ComposeLambdaDispatch emits one Tab per category inside this row, sharing the
        // same state object.
        TabRow(
          selectedTabIndex = selectedTab.intValue,
          containerColor = MaterialTheme.colorScheme.surface,
          contentColor = AppColors.tint,
        ) {
          // Category tabs
          ComposeLambdaDispatch(selectedTab, 0).invoke(currentComposer, 0)
        }
        // Keyed on onEmojiSelected, so the grid content object is rebuilt only when that callback
        // instance changes.
        val gridContent = remember(onEmojiSelected) {
          DispatchingFunction1(1, selectedTab, onEmojiSelected)
        }
        // weight(1f) gives the grid whatever column height the tab row leaves.
        LazyVerticalGrid(
          columns = GridCells.Fixed(8),
          modifier = Modifier.weight(1f),
          verticalArrangement = Arrangement.spacedBy(4.dp),
          horizontalArrangement = Arrangement.spacedBy(4.dp),
          contentPadding = PaddingValues(8.dp),
          content = gridContent as LazyGridScope.() -> Unit,
        )
      }
    }
  }
}
