/*
 * Lays out the bottom navigation bar as a column holding the hairline above the tab row. Each tab
 * works out whether it is selected by comparing its index with the shared MutableIntState, so
 * writing that state recomposes every tab.
 */
package app.ui.navigation

import app.ui.compose.IntStateSetter
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Bottom navigation bar: a gradient hairline above a row of equally weighted tabs.
 * Clicking a tab stores its index in the selected-index state.
 */
internal object BottomBarContent {
    @Composable fun Content(
        items:         List<BottomNavItem>,
        selectedIndex: MutableIntState,
    ) {
        Column(
            modifier            = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Both gradient stops use 55% alpha, so the line lets part of the background show
            // through.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(
                        Brush.horizontalGradient(
                            listOf(
                                Color(0xFF6E8AE8).copy(alpha = 0.55f),
                                Color(0xFF66A8EA).copy(alpha = 0.55f),
                            ),
                        ),
                    ),
            )
            // The 2 dp top padding separates the tabs from the hairline. navigationBarsPadding
            // keeps them clear of the system navigation bar.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 2.dp)
                    .navigationBarsPadding()
                    .padding(horizontal = 6.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment     = Alignment.CenterVertically,
            ) {
                // Selection is stored as a list position, so reordering items changes which tab an
                // existing index points to.
                items.forEachIndexed { index, item ->
                    val selected = selectedIndex.intValue == index
                    // The setter is kept across recompositions and rebuilt only when the state
                    // object or the index changes.
                    val selectTab = remember(selectedIndex, index) { IntStateSetter(index, selectedIndex, 1) }
                    // Weight 1f gives every tab an equal share of the padded row width, so four
                    // items get a quarter each.
                    app.ui.navigation.BottomBarTab(
                        item     = item,
                        selected = selected,
                        onClick  = selectTab,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }
}
