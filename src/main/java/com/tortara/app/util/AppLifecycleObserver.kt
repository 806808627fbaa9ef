package com.tortara.app.util

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.tortara.app.data.OnlineStatusManager
import com.tortara.app.data.remote.websocket.WebSocketClient
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Process lifecycle observer (registered by TypexApplication): tracks whether the app is in the
 * foreground, keeps the socket connected and the presence in step with it.
 */
@Singleton
class AppLifecycleObserver @Inject constructor(
    private val webSocketClient: WebSocketClient,
    private val onlineStatusManager: OnlineStatusManager,
) : DefaultLifecycleObserver {

    /**
     * Volatile so that a read from any thread sees the latest value; only the lifecycle callbacks
     * below write it.
     */
    @Volatile
    var inForeground: Boolean = false
        private set

    override fun onStart(owner: LifecycleOwner) {
        inForeground = true
        webSocketClient.ensureConnected()
        webSocketClient.setPresence(true)
        // Presence and statuses are refreshed on every return to the foreground, not only on the
        // first start.
        onlineStatusManager.refreshOnlineStatuses()
    }

    override fun onStop(owner: LifecycleOwner) {
        inForeground = false
        // The socket is left open on stop; only the presence changes.
        webSocketClient.setPresence(false)
    }
}
