/*
 * Builds a safety number shared by the local user and another user, and tracks whether that user's
 * key is verified. loadUser records the id, then fills the flows from the cached user and again
 * from the network. Both paths go through applyUser, which derives the combined fingerprint and
 * the verified flag. markAsVerified stores the peer's current fingerprint and pins its keys,
 * either when called directly or through a matching scan in verifyFingerprint.
 */
package com.tortara.app.ui.viewmodel

import android.util.Base64
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tortara.app.crypto.HashUtils
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.domain.model.User
import com.tortara.app.domain.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

@HiltViewModel
class VerifyIdentityViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val secureKeyStorage: SecureKeyStorage
) : ViewModel() {

    private val _otherUser = MutableStateFlow<User?>(null)
    val otherUser: StateFlow<User?> = _otherUser.asStateFlow()

    private val _fingerprint = MutableStateFlow("")
    val fingerprint: StateFlow<String> = _fingerprint.asStateFlow()

    private val _isVerified = MutableStateFlow(false)
    val isVerified: StateFlow<Boolean> = _isVerified.asStateFlow()

    /**
     * Set before the coroutine starts, so applyUser and markAsVerified read and write storage
     * under the same id.
     */
    private var userId: String = ""

    fun loadUser(userId: String) {
        this.userId = userId
        viewModelScope.launch {
            // Show instantly from cache
            userRepository.getCachedUserById(userId)?.let { applyUser(it) }
            // Refresh from network
            withTimeoutOrNull(8_000) {
                userRepository.getUserById(userId).getOrNull()
            }?.let { applyUser(it) }
        }
    }

    private fun applyUser(user: User) {
        _otherUser.value = user
        val myHex = secureKeyStorage.getFingerprint() ?: ""
        val otherPublicKey = user.publicKey
        val otherHex = HashUtils.generateFingerprint(otherPublicKey.hexToByteArray())
        // Order-independent combination so both sides compute the same safety number
        val combined = if (myHex < otherHex) myHex + otherHex else otherHex + myHex
        _fingerprint.value = HashUtils.sha256Hex(combined)
        val verifiedContacts = secureKeyStorage.getVerifiedContacts()
        // This is false whenever the stored fingerprint differs from the current key's, so a
        // changed key drops the verified state.
        _isVerified.value = verifiedContacts[userId] == otherHex
    }

    /**
     * An odd length or a non-hex pair gives an empty array instead of throwing.
     */
    private fun String.hexToByteArray(): ByteArray = runCatching {
        require(length % 2 == 0)
        chunked(2)
            .map { it.toInt(16).toByte() }
            .toByteArray()
    }.getOrDefault(byteArrayOf())

    fun markAsVerified() {
        val user = _otherUser.value ?: return
        val otherHex = HashUtils.generateFingerprint(user.publicKey.hexToByteArray())
        secureKeyStorage.saveVerifiedContact(userId, otherHex)
        // The verified key becomes the peer's pinned key: a changed key is accepted by verifying it.
        secureKeyStorage.acceptPeerKey(userId, user.publicKey.hexToByteArray(), Base64.decode(user.x25519PublicKey, Base64.NO_WRAP))
        _isVerified.value = true
    }

    fun verifyFingerprint(scannedFingerprint: String) {
        // The blank check stops an empty scan from matching the initial empty fingerprint.
        if (!scannedFingerprint.isBlank() && scannedFingerprint == _fingerprint.value) {
            markAsVerified()
        }
    }
}
