/*
 * Hilt ViewModel that forwards contact-request state and actions to ContactRequestManager, adding
 * no logic of its own.
 */
package com.tortara.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import com.tortara.app.data.ContactRequestManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class ContactRequestViewModel @Inject constructor(
    private val manager: ContactRequestManager
) : ViewModel() {
    val pending: StateFlow<List<ContactRequestManager.Pending>> = manager.pending
    /**
     * The type is inferred from manager.accepted.
     */
    val accepted = manager.accepted

    /** Re-seed the pending queue. */
    fun refresh() = manager.refresh()

    /**
     * onAccepted defaults to a no-op so callers may omit it, and the manager's return value is
     * passed through.
     */
    fun respond(requestId: String, accept: Boolean, onAccepted: (String) -> Unit = {}) =
        manager.respond(requestId, accept, onAccepted)
}
