/*
 * Handles PIN input. Kind 0 replaces the whole PIN, and other kinds append the incoming text; each
 * change clears the view model error.
 */
package app.ui.auth

import androidx.compose.runtime.MutableState
import com.tortara.app.ui.viewmodel.AppLockViewModel

class PinInputCallback(
 viewModel: AppLockViewModel,
 state: MutableState<String>,
 kind: Int,
) : (String) -> Unit {
 private val viewModel = viewModel
 private val state = state
 private val kind = kind
 override fun invoke(newPin: String) {
  when (kind) {
            0 -> {
     state.value = newPin
     viewModel.clearError()
    }
            else -> {
     // PIN is capped at 8 digits
     if (state.value.length < 8) {
      state.value += newPin
      viewModel.clearError()
     }
    }
        }
 }
}
