package com.tortara.app.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import app.tor.TorConnected
import app.tor.TorManager
import app.tor.TorStopper
import com.tortara.app.R
import com.tortara.app.data.remote.websocket.WebSocketClient
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * Runs Tor in the foreground on TOR_START and stops it on TOR_STOP; each switch drops the HTTP
 * clients' pooled connections and reconnects the socket, so traffic takes the new route.
 */
@AndroidEntryPoint
class TorService : Hilt_TorService() {

    @Inject lateinit var torManager: TorManager
    @Inject lateinit var webSocketClient: WebSocketClient
    @Inject @field:Named("api") lateinit var apiOkHttp: OkHttpClient
    @Inject @field:Named("websocket") lateinit var wsOkHttp: OkHttpClient
    @Inject @field:Named("refresh") lateinit var refreshOkHttp: OkHttpClient

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var connectJob: Job? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START -> {
                ServiceCompat.startForeground(this, NOTIFICATION_ID, createNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
                torManager.settings.setTorEnabled(true)
                connectJob?.cancel()
                torManager.launchBootstrap()
                connectJob = scope.launch {
                    torManager.torState.first { it is TorConnected }
                    reroute()
                }
            }
            ACTION_STOP -> {
                torManager.settings.setTorEnabled(false)
                connectJob?.cancel()
                connectJob = scope.launch {
                    TorStopper(torManager).stop()
                    // A start that cancelled this stop keeps the service and its route.
                    ensureActive()
                    reroute()
                    stopSelf()
                }
            }
        }
        return START_NOT_STICKY
    }

    private fun reroute() {
        listOf(apiOkHttp, wsOkHttp, refreshOkHttp).forEach { it.connectionPool.evictAll() }
        webSocketClient.forceReconnect()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun createNotification() = run {
        getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Tor", NotificationManager.IMPORTANCE_MIN)
        )
        NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Tor")
            .setContentText(getString(R.string.secure_connection))
            .setSmallIcon(R.drawable.ic_notification)
            .setSilent(true)
            .setOngoing(true)
            .build()
    }

    companion object {
        const val ACTION_START = "com.tortara.app.TOR_START"
        const val ACTION_STOP = "com.tortara.app.TOR_STOP"
        private const val CHANNEL_ID = "typex_tor"
        private const val NOTIFICATION_ID = 1002
    }
}
