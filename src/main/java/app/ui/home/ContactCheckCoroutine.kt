/*
 * Suspends while asking the view model whether the given string is a contact, returning its
 * answer.
 */
package app.ui.home

import com.tortara.app.ui.viewmodel.HomeViewModel

suspend fun ContactCheckCoroutine(
    it: String,
    viewModel: HomeViewModel
): Boolean = viewModel.isContact(it)
