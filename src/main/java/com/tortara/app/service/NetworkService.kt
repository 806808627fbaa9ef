/*
 * Runs as a foreground service that keeps the WebSocket connection alive and performs periodic
 * background upkeep. onCreate creates the notification channel and promotes the service to
 * foreground with a minimal ongoing notification. It then starts a connect attempt and a loop that
 * sweeps disappearing messages, and registers a default-network callback that notifies the
 * WebSocket client whenever a network becomes available. onStartCommand repeats the connect
 * attempt on each start. onDestroy unregisters the callback and cancels the scope, which also ends
 * the sweep loop.
 */
package com.tortara.app.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import android.content.pm.ServiceInfo
import androidx.core.app.ServiceCompat
import com.tortara.app.R
import com.tortara.app.data.remote.websocket.WebSocketClient
import com.tortara.app.domain.repository.MessageRepository
import com.tortara.app.ui.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class NetworkService : Hilt_NetworkService() {

    @Inject lateinit var webSocketClient: WebSocketClient
    // Usado pelo sweep periódico de mensagens efêmeras.
    @Inject lateinit var messageRepository: MessageRepository

    /**
     * The connect calls, the network callback's work and the sweep loop all run in this scope, so
     * cancelling it in onDestroy stops every one of them, including the otherwise endless loop.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Kept so that onDestroy can unregister the same callback. It stays null if onCreate returned
     * early, which makes the later unregister a no-op.
     */
    private var connectivityManager: ConnectivityManager? = null

    companion object {
        const val CHANNEL_ID = "typex_background_min"
        const val NOTIFICATION_ID = 1001
        // Canal antigo, apagado ao criar o canal atual.
        val OLD_CHANNEL_ID = "typex_network_channel"
    }

    private val binder = LocalBinder()

    /**
     * Bound clients receive this binder and call getService to reach this service instance
     * directly.
     */
    inner class LocalBinder : Binder() {
        fun getService(): NetworkService = this@NetworkService
    }

    /**
     * Only onAvailable is overridden, so losing a network triggers nothing here. Recovery depends
     * on the next available network.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            serviceScope.launch {
                webSocketClient.onNetworkAvailable()
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
        // Se o serviço não puder subir para foreground, para sem derrubar o app.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // On Android 14 and newer the foreground start names the service's type, while older
                // releases call startForeground with NOTIFICATION_ID directly.
                ServiceCompat.startForeground(this, NOTIFICATION_ID, createNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
            } else {
                startForeground(NOTIFICATION_ID, createNotification())
            }
        } catch (e: Exception) {
            // Returning here skips the connect attempt, the sweep loop and the callback
            // registration, so nothing is left running in the scope.
            stopSelf()
            return
        }
        serviceScope.launch {
            webSocketClient.ensureConnected()
        }
        // Sweep periódico de mensagens efêmeras a cada 20 s.
        serviceScope.launch {
            while (true) {
                // runCatching keeps one failing sweep from ending the loop. The next sweep runs 20
                // seconds later regardless of the failure.
                runCatching { messageRepository.sweepDisappearing() }
                delay(20_000)
            }
        }
        connectivityManager = getSystemService(ConnectivityManager::class.java)
        connectivityManager?.let { cm ->
            runCatching {
                // Registration failures are swallowed so that onCreate finishes. The unregister
                // call in onDestroy is wrapped in the same way, because the callback may never
                // have been registered.
                cm.registerDefaultNetworkCallback(networkCallback)
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        serviceScope.launch {
            webSocketClient.ensureConnected()
        }
        // START_STICKY asks the system to recreate the service after the process is killed, which
        // runs onCreate and this method again.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        runCatching {
            connectivityManager?.unregisterNetworkCallback(networkCallback)
        }
        serviceScope.cancel()
    }

    private fun createNotificationChannel() {
        // The channel must exist before startForeground posts a notification to it. Minimum
        // importance with no badge keeps the ongoing notification as unobtrusive as possible.
        val channel = NotificationChannel(
            CHANNEL_ID,
            "Background connection",
            NotificationManager.IMPORTANCE_MIN
        ).apply {
            setShowBadge(false)
            description = "Keeps Nyxel connected to receive calls and messages"
        }
        // The !! throws if the NotificationManager lookup returns null. That exception is raised
        // before the try block in onCreate, so it is not caught there.
        val nm = getSystemService(NotificationManager::class.java)!!
        nm.createNotificationChannel(channel)
        // Remove o canal antigo.
        runCatching { nm.deleteNotificationChannel(OLD_CHANNEL_ID) }
    }

    // Notificação silenciosa e contínua que mantém o serviço em foreground.
    private fun createNotification(): Notification {
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and newer. Tapping the
        // notification opens MainActivity.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE
        )
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Nyxel")
            .setContentText(getString(R.string.secure_connection))
            .setSmallIcon(R.drawable.ic_notification)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setSilent(true)
            .setShowWhen(false)
            .setOngoing(true)
            .build()
    }
}
