package app.tor

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Session lock state shared by the graph: set when the server refuses to refresh the session
 * (TokenRefreshAuthenticator), so the app lock covers the app until the user signs in again
 * (AppLockViewModel, which takes this store as its sessionExpiryState).
 */
class LockStateStore {
    private val _reauthRequired = MutableStateFlow(false)
    /**
     * Read-only to others, so only these two methods change it; setting the same value again emits
     * nothing.
     */
    val reauthRequired: StateFlow<Boolean> = _reauthRequired.asStateFlow()

    fun markSessionExpired() {
        _reauthRequired.value = true
    }

    fun markSessionUnlocked() {
        _reauthRequired.value = false
    }
}
