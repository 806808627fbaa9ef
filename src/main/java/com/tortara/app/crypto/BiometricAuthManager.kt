package com.tortara.app.crypto

import android.content.Context
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The biometric unlock: whether the device can do it, whether the user asked for it, and the
 * system prompt (androidx.biometric) that performs it.
 */
@Singleton
class BiometricAuthManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val secureKeyStorage: SecureKeyStorage
) {
    /** The device has a strong biometric enrolled. */
    fun isBiometricAvailable(): Boolean = secureKeyStorage.isBiometricAvailable()

    /** The user turned biometric unlock on and the device can still do it. */
    fun shouldRequireBiometric(): Boolean = secureKeyStorage.isBiometricEnabled() && isBiometricAvailable()

    /**
     * The stored choice alone, even when the device can no longer do biometrics; gate unlock on
     * shouldRequireBiometric instead.
     */
    fun isBiometricEnabled(): Boolean = secureKeyStorage.isBiometricEnabled()

    fun setBiometricEnabled(enabled: Boolean) = secureKeyStorage.setBiometricEnabled(enabled)

    /**
     * Shows the system biometric prompt over [activity]. [onSuccess] runs after a successful
     * authentication, [onError] with the system's message when it ends in an error, and
     * [fragmentTag] when the user dismisses the prompt. With [allowFallbackToCredentials] the
     * device PIN, pattern or password is offered as well.
     */
    fun authenticate(
        activity: FragmentActivity,
        title: String,
        subtitle: String,
        onSuccess: () -> Any?,
        onError: (String) -> Any?,
        fragmentTag: () -> Any? = {},
        allowFallbackToCredentials: Boolean = false,
    ) {
        // onAuthenticationFailed isn't overridden: a rejected finger leaves the prompt open and
        // calls neither callback.
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                onSuccess()
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                when (errorCode) {
                    // Cancel by the user, by the negative button or by the system all count as a
                    // dismissal; lockouts and other errors go to onError.
                    BiometricPrompt.ERROR_USER_CANCELED, BiometricPrompt.ERROR_NEGATIVE_BUTTON,
                    BiometricPrompt.ERROR_CANCELED -> fragmentTag()
                    else -> onError(errString.toString())
                }
            }
        }
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setSubtitle(subtitle)
            .apply {
                // androidx.biometric throws from build() if a negative button is set together with
                // DEVICE_CREDENTIAL, or is missing without it, so each branch must keep its
                // pairing.
                if (allowFallbackToCredentials) setAllowedAuthenticators(BIOMETRIC_STRONG or DEVICE_CREDENTIAL)
                else setAllowedAuthenticators(BIOMETRIC_STRONG).setNegativeButtonText(context.getString(android.R.string.cancel))
            }
            .build()
        // The callbacks run on the activity's main thread.
        BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback).authenticate(info)
    }
}
