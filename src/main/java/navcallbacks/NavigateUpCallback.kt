package navcallbacks

import androidx.navigation.NavController

/** Up from the current destination. */
class NavigateUpCallback(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        // Unlike back, up may follow the graph's parent after a deep link.
        navController.navigateUp()
    }
}
