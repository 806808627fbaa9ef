package com.tortara.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tortara.app.crypto.KeyRestoreManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Restore of the account keys from the server-stored backup when this device has a session but
 * not the full key set; [needsRestore] drives the restore dialog.
 */
@HiltViewModel
class KeyRestoreViewModel @Inject constructor(
    private val keyRestoreManager: KeyRestoreManager
) : ViewModel() {

    /**
     * keysIncomplete is read once, when the view model is created, and never checked again here.
     */
    private val _needsRestore = MutableStateFlow(keyRestoreManager.keysIncomplete())
    val needsRestore: StateFlow<Boolean> = _needsRestore.asStateFlow()

    /** Decrypts the backup with the account password; a success closes the dialog. */
    fun restore(password: String, onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            val ok = keyRestoreManager.restoreFromBackup(password).isSuccess
            // A failed attempt leaves the dialog up so the user can try another password.
            if (ok) _needsRestore.value = false
            onResult(ok)
        }
    }

    fun dismiss() {
        // Only hides the dialog; keysIncomplete is not read again, so it stays hidden for the life
        // of this view model.
        _needsRestore.value = false
    }
}
