/*
 * Collects the view model's events through a RegisterSuccessCollector built around the given
 * handler.
 */
package app.ui.auth

import com.tortara.app.ui.viewmodel.AuthViewModel

suspend fun LoginEventCollector(viewModel: AuthViewModel, eventHandler: () -> Unit) {
    viewModel.events.collect(RegisterSuccessCollector(eventHandler))
}
