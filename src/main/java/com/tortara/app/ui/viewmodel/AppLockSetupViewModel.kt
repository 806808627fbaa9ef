package com.tortara.app.ui.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.tortara.app.crypto.BiometricAuthManager
import com.tortara.app.crypto.SecureKeyStorage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Sets up the app lock (PIN, pattern or fingerprint) in the secure store; [method] is the stored
 * lock method, "" when none is set.
 */
@HiltViewModel
class AppLockSetupViewModel @Inject constructor(
    private val secureKeyStorage: SecureKeyStorage,
    private val biometricAuthManager: BiometricAuthManager
) : ViewModel() {

    private val _method = MutableStateFlow(secureKeyStorage.getLockMethod())
    val method: StateFlow<String> = _method.asStateFlow()

    fun isBiometricAvailable(): Boolean = secureKeyStorage.isBiometricAvailable()

    fun setPin(pin: String) {
        secureKeyStorage.setLockSecret("pin", pin)
        _method.value = secureKeyStorage.getLockMethod()
    }

    /** The cells in drawing order, stored as "0,4,8,...". */
    fun setPattern(pattern: List<Int>) {
        secureKeyStorage.setLockSecret("pattern", pattern.joinToString(","))
        _method.value = secureKeyStorage.getLockMethod()
    }

    /** Turns on fingerprint unlock once the user has passed one biometric prompt. */
    fun enableBiometric(activity: FragmentActivity, onSuccess: () -> Unit, onError: (String) -> Any? = { ignoreEnableResult() }) {
        biometricAuthManager.authenticate(
            activity = activity,
            title = "Блокировка приложения",
            subtitle = "Подтвердите отпечаток",
            onSuccess = {
                secureKeyStorage.setBiometricEnabled(true)
                secureKeyStorage.setLockMethodBiometric()
                _method.value = secureKeyStorage.getLockMethod()
                onSuccess()
            },
            onError = { onError(it) },
            fragmentTag = { },
            allowFallbackToCredentials = false
        )
    }

    fun disableLock() {
        secureKeyStorage.clearAppLock()
        secureKeyStorage.setBiometricEnabled(false)
        _method.value = secureKeyStorage.getLockMethod()
    }

    companion object {
        /** The default error handler of [enableBiometric]: the error is dropped. */
        @JvmStatic
        fun ignoreEnableResult(): Any = Unit
    }
}
