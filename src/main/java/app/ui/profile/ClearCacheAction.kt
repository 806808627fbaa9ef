/*
 * Suspends until the view model has cleared the cache, then turns off the caller's loading flag
 * and shows a short success toast.
 */
package app.ui.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.tortara.app.ui.viewmodel.SettingsViewModel

suspend fun ClearCacheAction(
    viewModel: SettingsViewModel,
    context: Context,
    cacheLoading: MutableState<Boolean>
) {
    viewModel.clearCache()
    cacheLoading.value = false
    Toast.makeText(
        context,
        context.getString(com.tortara.app.R.string.settings_cache_cleared_success),
        Toast.LENGTH_SHORT
    ).show()
}
