/*
 * Runs login, registration, logout and key-backup restore for the UI. It checks input on the
 * caller's thread, then calls AuthRepository in viewModelScope coroutines and publishes the
 * results. Each form has its own state flow that goes from Idle to Loading and then to Success or
 * Error. A SharedFlow of AuthEvent carries one-shot success signals. Session data comes from the
 * repository's flows, turned into StateFlows. A form's state keeps its last value until a new
 * attempt replaces it or the matching reset method sets it back to Idle.
 */
package com.tortara.app.ui.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tortara.app.R
import com.tortara.app.crypto.BiometricAuthManager
import com.tortara.app.crypto.KeyBackupManager
import com.tortara.app.domain.model.AuthResult
import com.tortara.app.domain.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import validation.KeyValidator

/**
 * Hilt supplies all four dependencies; the application context is used only to read string
 * resources for register errors.
 */
@HiltViewModel
class AuthViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val authRepository: AuthRepository,
    val biometricAuthManager: BiometricAuthManager,
    private val keyBackupManager: KeyBackupManager
) : ViewModel() {

    // Shared from creation, so the first screen already reads the stored session.
    val isLoggedIn: StateFlow<Boolean> = authRepository.isLoggedIn
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Shared only while collected, and kept alive 5000 ms after the last collector leaves, so a
     * quick configuration change does not restart the upstream flow. It is null until the
     * repository emits.
     */
    val currentUser = authRepository.currentUser
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    private val _loginState = MutableStateFlow<LoginState>(LoginState.Idle)
    val loginState: StateFlow<LoginState> = _loginState.asStateFlow()

    private val _registerState = MutableStateFlow<RegisterState>(RegisterState.Idle)
    val registerState: StateFlow<RegisterState> = _registerState.asStateFlow()

    // One-shot auth events, not replayed to new collectors.
    private val _events = MutableSharedFlow<AuthEvent>()
    /**
     * With no buffer, emit suspends until every current collector has taken the event. An event
     * emitted while nothing collects is dropped.
     */
    val events: SharedFlow<AuthEvent> = _events.asSharedFlow()

    sealed class AuthEvent {
        data object LoginSuccess : AuthEvent()
        data object RegisterSuccess : AuthEvent()
        data object LogoutSuccess : AuthEvent()
    }

    /**
     * The returned value is discarded and any exception is caught, so any effect comes only from
     * what getCurrentUser does inside the repository.
     */
    fun refreshCurrentUser() {
        viewModelScope.launch {
            runCatching { authRepository.getCurrentUser() }
        }
    }

    /**
     * Error carries display text. For login this is either the fixed English blank-input message
     * or the repository's message unchanged.
     */
    sealed class LoginState {
        data object Idle : LoginState()
        data object Loading : LoginState()
        data object Success : LoginState()
        data class Error(val message: String) : LoginState()
    }

    sealed class RegisterState {
        data object Idle : RegisterState()
        data object Loading : RegisterState()
        data object Success : RegisterState()
        data class Error(val message: String) : RegisterState()
    }

    fun login(nickname: String, password: String) {
        // Checked before launching, so the error appears at once without a coroutine.
        if (nickname.isBlank() || password.isBlank()) {
            _loginState.value = LoginState.Error("Nickname and password are required")
            return
        }
        // Loading is set inside the coroutine, so it is observed only once the Dispatchers.IO dispatcher
        // runs the block.
        viewModelScope.launch(Dispatchers.IO) {
            _loginState.value = LoginState.Loading
            // A Loading result from the repository keeps the form in Loading rather than ending
            // it.
            when (val result = authRepository.login(nickname, password)) {
                is AuthResult.Success -> {
                    // State is set before the event is emitted, so a collector that navigates on
                    // the event already sees Success.
                    _loginState.value = LoginState.Success
                    _events.emit(AuthEvent.LoginSuccess)
                }
                is AuthResult.Error -> _loginState.value = LoginState.Error(result.message)
                is AuthResult.Loading -> _loginState.value = LoginState.Loading
            }
        }
    }

    fun register(
        login: String,
        nickname: String,
        password: String,
        confirmPassword: String,
        anonymous: Boolean = false
    ) {
        // Validate inputs
        if (login.isBlank()) {
            // Checks run in order and the first failure wins. For example, login "ab" with a blank
            // nickname reports only error_login_short.
            _registerState.value = RegisterState.Error(context.getString(R.string.error_login_required))
            return
        }
        // Length counts UTF-16 chars: "ab" fails and "abc" passes.
        if (login.length < 3) {
            _registerState.value = RegisterState.Error(context.getString(R.string.error_login_short))
            return
        }
        if (nickname.isBlank()) {
            _registerState.value = RegisterState.Error(context.getString(R.string.error_nickname_required))
            return
        }
        if (nickname.length < 2) {
            _registerState.value = RegisterState.Error(context.getString(R.string.error_nickname_short))
            return
        }
        if (password.isBlank()) {
            _registerState.value = RegisterState.Error(context.getString(R.string.error_password_required))
            return
        }
        // Only isValid is used here; the strength rules themselves belong to KeyValidator.
        val strength = KeyValidator.checkPasswordStrength(password)
        if (!strength.isValid) {
            _registerState.value = RegisterState.Error(context.getString(R.string.error_password_weak))
            return
        }
        // Runs after the strength check, so a weak password reports error_password_weak even when
        // the confirmation differs.
        if (!KeyValidator.passwordsMatch(password, confirmPassword)) {
            _registerState.value = RegisterState.Error(context.getString(R.string.error_passwords_mismatch))
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            _registerState.value = RegisterState.Loading
            when (val result = authRepository.register(login, nickname, password, anonymous)) {
                is AuthResult.Success -> {
                    _registerState.value = RegisterState.Success
                    _events.emit(AuthEvent.RegisterSuccess)
                }
                is AuthResult.Error -> {
                    // Server messages hinting at a duplicate login get the dedicated error text
                    val msg = result.message.lowercase()
                    // Plain substring match on the lowercased message. "Login already exists"
                    // contains "already" and maps to error_login_taken, while "timeout" falls
                    // through to error_register_fallback.
                    val taken = listOf(
                        "taken", "exist", "already", "registered",
                        "duplicate", "in use", "занят"
                    ).any { msg.contains(it) }
                    val friendly = if (taken)
                        context.getString(R.string.error_login_taken)
                    else
                        context.getString(R.string.error_register_fallback)
                    // The server's text is never shown; only one of the two resource strings
                    // reaches the UI.
                    _registerState.value = RegisterState.Error(friendly)
                }
                is AuthResult.Loading -> _registerState.value = RegisterState.Loading
            }
        }
    }

    /**
     * If logout throws, LogoutSuccess is not emitted.
     */
    fun logout() {
        viewModelScope.launch {
            authRepository.logout()
            _events.emit(AuthEvent.LogoutSuccess)
        }
    }

    fun resetLoginState() {
        _loginState.value = LoginState.Idle
    }

    fun resetRegisterState() {
        _registerState.value = RegisterState.Idle
    }

    /**
     * The callback runs on viewModelScope's main dispatcher, and only if the coroutine is not
     * cancelled and neither call throws.
     */
    fun restoreFromBackup(blob: String, passphrase: String, onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            val importOutcome = keyBackupManager.import(blob, passphrase)
            // The && short-circuits, so restoreSession is attempted only after the import
            // succeeds.
            val ok = importOutcome.isSuccess && authRepository.restoreSession()
            onResult(ok)
        }
    }

    /**
     * No biometric check happens in this method; it passes restoreSession's result straight to the
     * callback.
     */
    fun biometricLogin(onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            onResult(authRepository.restoreSession())
        }
    }
}
