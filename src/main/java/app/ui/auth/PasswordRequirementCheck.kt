/*
 * Sets the password-required flag once the state reads "needs_password"; other values leave it
 * unchanged.
 */
package app.ui.auth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

suspend fun PasswordRequirementCheck(
state: State<String?>,
passwordRequired: MutableState<Boolean>
) {
if (state.value == "needs_password") passwordRequired.value = true
}
