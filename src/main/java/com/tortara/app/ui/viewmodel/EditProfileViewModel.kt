/*
 * Backs a profile-editing screen by exposing the signed-in user, a loading flag, a pending avatar
 * choice and one-shot save outcomes as flows. On creation it mirrors the auth repository's user
 * stream and also requests a refresh. Saving branches on anonymous mode: anonymous profiles are
 * written to local secure storage, with the avatar compressed to Base64, and then broadcast to
 * contacts. Otherwise an update request with the avatar as a data URL goes to the user repository.
 * Callers pick an avatar with selectAvatar before saveProfile, and the pending Uri is cleared once
 * the new values are stored.
 */
package com.tortara.app.ui.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.image.ImageCompressor
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.domain.model.CurrentUser
import com.tortara.app.domain.model.UpdateProfileRequest
import com.tortara.app.domain.repository.AuthRepository
import com.tortara.app.domain.repository.MessageRepository
import com.tortara.app.domain.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class EditProfileViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository,
    private val secureKeyStorage: SecureKeyStorage,
    private val messageRepository: MessageRepository,
    private val imageCompressor: ImageCompressor,
) : ViewModel() {

    private val _currentUser = MutableStateFlow<CurrentUser?>(null)
    val currentUser: StateFlow<CurrentUser?> = _currentUser.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * A default MutableSharedFlow has no replay and no buffer, so a result emitted while no one
     * collects is dropped, and with collectors present emit waits until each has received it.
     */
    private val _saveResult = MutableSharedFlow<SaveResult>()
    val saveResult: SharedFlow<SaveResult> = _saveResult.asSharedFlow()

    private val _selectedAvatarUri = MutableStateFlow<Uri?>(null)
    val selectedAvatarUri: StateFlow<Uri?> = _selectedAvatarUri.asStateFlow()

    init {
        loadCurrentUser()
    }

    private fun loadCurrentUser() {
        viewModelScope.launch {
            // This collector runs for as long as viewModelScope lives, so each user the repository
            // publishes replaces the current value.
            authRepository.currentUser.collect { user ->
                _currentUser.value = user
            }
        }
        // The refresh runs in its own coroutine, and runCatching keeps its failure from cancelling
        // the collector above.
        viewModelScope.launch {
            // Refresh the current user; the result is ignored
            runCatching { authRepository.getCurrentUser() }
        }
    }

    fun saveProfile(firstName: String, lastName: String, bio: String) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                if (secureKeyStorage.isAnonymousMode()) {
                    // A newly picked image takes priority, and otherwise the stored avatar is
                    // kept, so saving without picking an image leaves the avatar unchanged.
                    val avatarBase64 = _selectedAvatarUri.value?.let { uri ->
                        imageCompressor.compressToBase64(uri)
                    } ?: secureKeyStorage.getLocalAvatar()
                    // ifBlank maps empty or whitespace-only input such as "  " to null, which
                    // clears the field instead of storing spaces.
                    secureKeyStorage.setLocalFirstName(firstName.ifBlank { null })
                    secureKeyStorage.setLocalLastName(lastName.ifBlank { null })
                    secureKeyStorage.setLocalBio(bio.ifBlank { null })
                    secureKeyStorage.setLocalAvatar(avatarBase64)
                    _selectedAvatarUri.value = null
                    // Refresh currentUser to pick up stored values
                    authRepository.getCurrentUser()
                    // Broadcast updated profile to all contacts
                    messageRepository.broadcastProfileToContacts()
                    _saveResult.emit(SaveResult.Success)
                } else {
                    // This stays null when no image was picked, so the request then carries no
                    // avatar.
                    val avatarDataUrl = _selectedAvatarUri.value?.let { uri ->
                        userRepository.getAvatarDataUrl(uri).getOrElse {
                            _saveResult.emit(SaveResult.Error(it.message ?: "Failed to process avatar"))
                            _isLoading.value = false
                            // Returning from the launch skips the final reset below, which is why
                            // the loading flag is cleared by hand just before.
                            return@launch
                        }
                    }
                    val request = UpdateProfileRequest(
                        firstName = firstName.ifBlank { null },
                        lastName = lastName.ifBlank { null },
                        bio = bio.ifBlank { null },
                        avatar = avatarDataUrl
                    )
                    userRepository.updateProfile(request).fold(
                        onSuccess = {
                            _selectedAvatarUri.value = null
                            authRepository.getCurrentUser()
                            _saveResult.emit(SaveResult.Success)
                        },
                        onFailure = { error ->
                            _saveResult.emit(SaveResult.Error(error.message ?: "Failed to save profile"))
                        },
                    )
                }
            } catch (e: Exception) {
                // Catches exceptions thrown from either branch, such as from compression, storage,
                // refresh or broadcast, and reports them as an Error.
                _saveResult.emit(SaveResult.Error(e.message ?: "Failed to save profile"))
            }
            // Reached after a success, after a repository failure, or after a caught exception.
            _isLoading.value = false
        }
    }

    fun selectAvatar(uri: Uri) {
        _selectedAvatarUri.value = uri
    }

    /**
     * Success carries no data, while Error carries a message that falls back to fixed text when
     * the throwable has none.
     */
    sealed class SaveResult {
        data object Success : SaveResult()
        data class Error(val message: String) : SaveResult()
    }
}
