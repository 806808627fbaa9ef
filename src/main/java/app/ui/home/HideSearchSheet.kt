package app.ui.home

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import com.tortara.app.ui.viewmodel.HomeViewModel

/** Ferme la feuille modale et réinitialise les états liés à la recherche (actif + query). */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
internal suspend fun HideSearchSheet(
    sheetState: SheetState,
    vm: HomeViewModel,
    isSearchActive: MutableState<Boolean>
) { sheetState.hide(); isSearchActive.value = false; vm.clearSearch() }
