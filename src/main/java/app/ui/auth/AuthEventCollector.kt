/*
 * Suspends while collecting viewModel.events through a LoginSuccessCollector built from onEvent.
 */
package app.ui.auth

import com.tortara.app.ui.viewmodel.AuthViewModel

suspend fun AuthEventCollector(viewModel: AuthViewModel, onEvent: () -> Unit) {
    viewModel.events.collect(LoginSuccessCollector(onEvent))
}
