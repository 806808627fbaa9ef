package com.tortara.app.service

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.federation.ServerDirectory
import app.federation.rendezvousPut
import app.tor.DisconnectedState
import app.tor.TorConnecting
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.tortara.app.SingletonCImpl
import com.tortara.app.TypexApplication
import com.tortara.app.ViewModelSwitchingProvider
import com.tortara.app.data.remote.websocket.WebSocketClient.ConnectionState
import com.tortara.app.domain.model.AuthResult
import com.tortara.app.testhost.StandInTypexApplication
import com.tortara.app.ui.viewmodel.SettingsViewModel
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.homeserver.HomeServer

/** Tor, the home server directory and federation, the background connection and push, as the application's graph builds them. */
@RunWith(RobolectricTestRunner::class)
class InfrastructureTest {
    private val app = ApplicationProvider.getApplicationContext<TypexApplication>()
    private val graph = app.generatedComponent() as SingletonCImpl
    private val server = StandInTypexApplication.server

    private fun until(seconds: Int = 30, done: () -> Boolean) {
        repeat(seconds * 10) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(100) }
        fail("timed out")
    }

    @Test
    fun torSwitchInSettingsStartsTorThroughTheServiceAndStopsIt() {
        val settings = ViewModelSwitchingProvider(graph, 20).get() as SettingsViewModel
        val tor = graph.torManagerProvider.get()
        settings.setProxyEnabled(true)
        val start = shadowOf(app).nextStartedService
        assertEquals(TorService.ACTION_START, start.action)
        val service = Robolectric.buildService(TorService::class.java, start).create().startCommand(0, 1).get()
        // No network here: tor runs, its control port answers, the bootstrap stalls.
        until { tor.controlStateFlow.value != null }
        assertTrue("${settings.torState.value}", settings.torState.value is TorConnecting)
        assertEquals(null, tor.getProxy())
        val process = tor.torProcess!!

        settings.setProxyEnabled(false)
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 2)
        until { settings.torState.value == DisconnectedState && !process.isAlive }
        assertFalse(graph.secureKeyStorageProvider.get().isTorEnabled())
    }

    @Test
    fun homeServerIsAttachedAtStartRankedByLatencyAndAPeerStoreRetriesWithTheAskedProofOfWork() = runBlocking {
        until { graph.homeServerManagerProvider.get().domain == server.domain }

        val peer = HomeServer(domain = "peer.localhost").start()
        val closed = HomeServer(domain = "gone.localhost").start().also { it.close() }
        val entries = JSONArray().apply { listOf(closed, peer).forEach { put(JSONObject().put("domain", it.domain).put("api", it.baseUrl)) } }
        app.getSharedPreferences("typex_federation", 0).edit().putString("servers", entries.toString()).commit()
        val directory = ServerDirectory(app, graph.httpClientProviderProvider.get())
        assertEquals(listOf("peer.localhost", "gone.localhost"), directory.rankByLatency().map { it.domain })

        peer.powBits = 12
        assertTrue(graph.federationClientProvider.get().rendezvousPut("rid-1", "sealed", 0, "message", peer.baseUrl))
        peer.close()
    }

    @Test
    fun pushTokenReachesTheServerAWakeConnectsAndTheBackgroundServiceReconnects() {
        val registered = runBlocking { graph.authRepositoryProvider.get().register("gina", "gina@example.org", "Correct-Horse-9", false) }
        assertTrue(registered.toString(), registered is AuthResult.Success)
        val account = server.state.accounts.values.single()
        ViewModelSwitchingProvider(graph, 18).get()
        val token = FirebaseMessaging.getInstance().token.result
        until { account.fcmToken == token }

        val socket = graph.webSocketClientProvider.get()
        assertEquals(ConnectionState.DISCONNECTED, socket.connectionState.value)
        Robolectric.buildService(TypexMessagingService::class.java, Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("type", "wake"))
            .create().startCommand(0, 1)
        until { socket.connectionState.value == ConnectionState.CONNECTED }

        Robolectric.buildService(NetworkService::class.java).create().startCommand(0, 1)
        synchronized(server.state) { server.state.conns.forEach { it.ws?.close(1001, "going away") } }
        until { socket.connectionState.value != ConnectionState.CONNECTED }
        until(60) { socket.connectionState.value == ConnectionState.CONNECTED && server.state.conns.isNotEmpty() }
    }
}
