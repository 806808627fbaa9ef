/*
 * Sends this device's Firebase Cloud Messaging token to the backend for the signed-in user.
 * registerCurrent fetches the current token from FirebaseMessaging and passes it to register.
 * register stores the token locally, then posts it through UserApi on a background scope and
 * retries once if that call fails. Neither entry point sends anything while no non-blank auth
 * token is stored.
 */
package com.tortara.app.service

import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.data.remote.api.UserApi
import com.tortara.app.data.remote.dto.FcmTokenBody
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Singleton
class FcmTokenRegistrar @Inject constructor(
    private val userApi: UserApi,
    private val secureKeyStorage: SecureKeyStorage
) {
    /**
     * SupervisorJob stops one failed launch from cancelling the scope, so later registrations can
     * still run for as long as the singleton lives.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    fun registerCurrent() {
        val hasAuth = secureKeyStorage.getAuthToken()?.isNotBlank() == true
        if (!hasAuth) return
        FirebaseMessaging.getInstance().token
            .addOnSuccessListener { token ->
                register(token)
            }
            .addOnFailureListener { e ->
                e.message
            }
    }

    fun register(token: String?) {
        if (token.isNullOrBlank()) return
        // The token is saved before the auth check, so a token that arrives before login is kept
        // locally even though it is not sent.
        runCatching { secureKeyStorage.setFcmToken(token) }
        val hasAuth = secureKeyStorage.getAuthToken()?.isNotBlank() == true
        if (!hasAuth) return
        scope.launch {
            val response = runCatching {
                userApi.registerFcmToken(FcmTokenBody(token))
            }.getOrNull()
            // A call that throws yields a null response and goes to the retry path, the same way a
            // non-successful status code does.
            if (response?.isSuccessful == true) return@launch
            response?.code()?.toString() ?: "no-response"
            // Uma única nova tentativa após 5 s.
            delay(5000)
            runCatching {
                val second = userApi.registerFcmToken(FcmTokenBody(token))
                Log.w(TAG, "FCM token retry ok=${second.isSuccessful} (${second.code()})")
            }.onFailure { err ->
                err.message
            }
        }
    }

    companion object {
        private const val TAG = "FcmTokenRegistrar"
    }
}
