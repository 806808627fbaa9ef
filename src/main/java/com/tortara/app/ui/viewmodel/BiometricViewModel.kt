package com.tortara.app.ui.viewmodel

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.tortara.app.crypto.BiometricAuthManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** Biometric setup and unlock screens: the prompt and the enabled flag, through [BiometricAuthManager]. */
@HiltViewModel
class BiometricViewModel @Inject constructor(
    private val biometricAuthManager: BiometricAuthManager
) : ViewModel() {

    fun isBiometricAvailable(): Boolean = biometricAuthManager.isBiometricAvailable()

    fun isBiometricEnabled(): Boolean = biometricAuthManager.isBiometricEnabled()

    /** Shows the biometric prompt; [onFailed] runs on a rejected attempt, [onError] when the prompt ends with an error. */
    fun authenticate(
        activity: FragmentActivity,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {},
        onFailed: () -> Unit = {},
        title: String = "Biometric Login",
        subtitle: String = "Authenticate with biometrics",
        description: String? = null
    ) {
        biometricAuthManager.authenticate(
            activity = activity,
            title = title,
            subtitle = description ?: subtitle,
            onSuccess = onSuccess,
            onError = onError,
            fragmentTag = onFailed,
            allowFallbackToCredentials = false
        )
    }

    /** Turns biometric unlock on after one successful prompt. */
    fun enableBiometric(activity: FragmentActivity, onSuccess: () -> Unit, onError: (String) -> Unit) {
        authenticate(
            activity,
            onSuccess = {
                biometricAuthManager.setBiometricEnabled(true)
                onSuccess()
            },
            onError = onError,
            title = "Enable biometric unlock",
            subtitle = "Confirm with your fingerprint or face"
        )
    }

    /** After a passed prompt: unlocks when biometric unlock is on, else reports why not. */
    fun decryptAndUnlock(context: Context, mainPin: String, onSuccess: () -> Unit, onError: (String) -> Unit) {
        if (biometricAuthManager.isBiometricEnabled()) onSuccess()
        else onError("Biometric unlock is not enabled")
    }
}
