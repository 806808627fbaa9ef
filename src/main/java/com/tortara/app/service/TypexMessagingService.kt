package com.tortara.app.service

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.tortara.app.data.remote.websocket.WebSocketClient
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

/**
 * Push receiver: a new token goes to the home server; a wake message brings the socket back so the
 * server hands over what is queued.
 */
class TypexMessagingService : FirebaseMessagingService() {

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface Deps {
        fun webSocketClient(): WebSocketClient
        fun registrar(): FcmTokenRegistrar
    }

    private val deps: Deps
        get() = EntryPointAccessors.fromApplication(applicationContext, Deps::class.java)

    override fun onNewToken(token: String) {
        deps.registrar().register(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        deps.webSocketClient().ensureConnected()
    }
}
