/*
 * Tests Tor, the home server and federation, push and the background connection through the
 * application's own graph. They run against the HomeServer held by StandInTypexApplication, plus
 * servers started inside a test. until polls while draining the main looper, and services are
 * driven by hand: started() takes the intent the app asked to start, and the test hands it to a
 * service built with Robolectric. The Tor test walks the UI from the EULA through registration to
 * Settings, and the other two act on providers directly.
 */
package com.tortara.app.service

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.federation.ServerDirectory
import app.federation.rendezvousPut
import app.tor.DisconnectedState
import app.tor.TorConnecting
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.tortara.app.SingletonCImpl
import com.tortara.app.R
import com.tortara.app.TypexApplication
import com.tortara.app.ViewModelSwitchingProvider
import com.tortara.app.data.remote.websocket.WebSocketClient.ConnectionState
import com.tortara.app.domain.model.AuthResult
import com.tortara.app.testhost.StandInTypexApplication
import com.tortara.app.ui.MainActivity
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.homeserver.HomeServer

/** Tor, the home server directory and federation, the background connection and push, as the application's graph builds them. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class InfrastructureTest {
    /**
     * The test launches MainActivity itself and queries its Compose tree through this rule.
     */
    @get:Rule
    val rule = createEmptyComposeRule(Dispatchers.Main)
    private val app = ApplicationProvider.getApplicationContext<TypexApplication>()
    private val graph = app.generatedComponent() as SingletonCImpl
    /**
     * The server the application is attached to. Its state is read for accounts and open
     * connections.
     */
    private val server = StandInTypexApplication.server

    private fun until(seconds: Int = 30, done: () -> Boolean) {
        // Each round drains the main looper, checks done, then sleeps 100 ms. With seconds*10
        // rounds, the default waits about 30 s before failing.
        repeat(seconds * 10) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(100) }
        fail("timed out")
    }

    private fun text(id: Int) = app.getString(id)
    /**
     * Substring matching, so a label inside a longer text counts as shown.
     */
    private fun shown(id: Int) = rule.onAllNodesWithText(text(id), substring = true).fetchSemanticsNodes().isNotEmpty()

    /** The switch of the Settings row titled [title]: the one level with it. */
    private fun switchOf(title: Int) = rule.onAllNodes(isToggleable()).let { switches ->
        val y = rule.onNodeWithText(text(title)).fetchSemanticsNode().boundsInRoot.center.y
        // Among all toggleable nodes, minBy picks the index whose vertical centre is closest to
        // the title's centre.
        switches[switches.fetchSemanticsNodes().indices.minBy { Math.abs(switches[it].fetchSemanticsNode().boundsInRoot.center.y - y) }]
    }

    /** The started service of [action], run as Android runs it. */
    private fun started(action: String) = generateSequence { shadowOf(app).nextStartedService }.first { it.action == action }

    @Test
    fun torSwitchInSettingsTurnsTorOnAndStaysUsableWhileConnectingAndOffStopsTorAndHttpGoesDirect() {
        ActivityScenario.launch(MainActivity::class.java)
        // Accepts the EULA, then opens registration.
        rule.onNodeWithText(text(R.string.accept)).performClick()
        rule.onNodeWithText(text(R.string.login_register_link), substring = true).performScrollTo().performClick()
        rule.waitForIdle()
        val fields = rule.onAllNodes(hasSetTextAction())
        // Fills the editable fields in screen order with the four values.
        listOf("tess", "Tess", "Correct-Horse-9!", "Correct-Horse-9!").forEachIndexed { i, t -> fields[i].performTextInput(t) }
        rule.onNodeWithTag("reg_submit").performScrollTo().performClick()
        // Registration may stop at the biometric prompt. It is skipped when shown, and then the
        // Profile tab is awaited.
        rule.waitUntil(120_000) { shown(R.string.main_tab_profile) || shown(R.string.auth_biometric_skip) }
        if (shown(R.string.auth_biometric_skip)) rule.onNodeWithText(text(R.string.auth_biometric_skip)).performClick()
        rule.waitUntil(60_000) { shown(R.string.main_tab_profile) }
        rule.onNodeWithText(text(R.string.main_tab_profile)).performClick()
        rule.waitUntil(20_000) { shown(R.string.edit_profile) }
        rule.onNodeWithText(text(R.string.edit_profile)).performScrollTo().performClick()
        rule.waitUntil(20_000) { shown(R.string.settings_tor_title) }
        rule.onNodeWithText(text(R.string.settings_tor_title)).performScrollTo()

        val tor = graph.torManagerProvider.get()
        switchOf(R.string.settings_tor_title).performClick()
        // The switch queues a TorService start. The service is built with that intent, and
        // startCommand runs with start id 1.
        val service = Robolectric.buildService(TorService::class.java, started(TorService.ACTION_START)).create().startCommand(0, 1).get()
        // No network here: tor runs, its control port answers, the bootstrap stalls.
        until { tor.controlStateFlow.value != null }
        rule.waitUntil(20_000) { shown(R.string.settings_tor_connecting) }
        assertTrue("${tor.torState.value}", tor.torState.value is TorConnecting)
        // While Tor is still connecting, no proxy is returned.
        assertEquals(null, tor.getProxy())

        // Off and at once on again, before the stop has finished: Tor stays on and its service runs.
        switchOf(R.string.settings_tor_title).performClick()
        // The stop and the new start are delivered with start ids 2 and 3, in the order the switch
        // queued them.
        service.onStartCommand(started(TorService.ACTION_STOP), 0, 2)
        switchOf(R.string.settings_tor_title).performClick()
        service.onStartCommand(started(TorService.ACTION_START), 0, 3)
        // The pause lets the stop's work run before checking that Tor is back.
        Thread.sleep(2_000)
        until(60) { tor.torState.value is TorConnecting && tor.torProcess?.isAlive == true }
        assertTrue(graph.secureKeyStorageProvider.get().isTorEnabled())
        // After the later start, the service must not have stopped itself.
        assertFalse(shadowOf(service).isStoppedBySelf)
        // The process is kept so the final check can see that this same process exits.
        val process = tor.torProcess!!

        switchOf(R.string.settings_tor_title).assertIsEnabled().performClick()
        service.onStartCommand(started(TorService.ACTION_STOP), 0, 4)
        // The stop with start id 4 must end in DisconnectedState with the kept process no longer
        // alive.
        until { tor.torState.value == DisconnectedState && !process.isAlive }
        assertFalse(graph.secureKeyStorageProvider.get().isTorEnabled())
        // With Tor off, a user search through the repository must still succeed.
        assertTrue(runBlocking { graph.userRepositoryProvider.get().searchUsers("tess") }.isSuccess)
    }

    @Test
    fun homeServerIsAttachedAtStartRankedByLatencyAndAPeerStoreRetriesWithTheAskedProofOfWork() = runBlocking {
        // Waits for the home server manager to take the application's server domain.
        until { graph.homeServerManagerProvider.get().domain == server.domain }

        val peer = HomeServer(domain = "peer.localhost").start()
        // Started and then closed at once, so nothing answers at its address.
        val closed = HomeServer(domain = "gone.localhost").start().also { it.close() }
        val entries = JSONArray().apply { listOf(closed, peer).forEach { put(JSONObject().put("domain", it.domain).put("api", it.baseUrl)) } }
        // Saves the entries under servers in typex_federation, with the closed server first, and
        // ServerDirectory is built over them.
        app.getSharedPreferences("typex_federation", 0).edit().putString("servers", entries.toString()).commit()
        val directory = ServerDirectory(app, graph.httpClientProviderProvider.get())
        // Ranking by latency must put the reachable peer first, though it is listed second.
        assertEquals(listOf("peer.localhost", "gone.localhost"), directory.rankByLatency().map { it.domain })

        // The peer now demands 12 bits of proof of work, and rendezvousPut must still report
        // success.
        peer.powBits = 12
        assertTrue(graph.federationClientProvider.get().rendezvousPut("rid-1", "sealed", 0, "message", peer.baseUrl))
        peer.close()
    }

    @Test
    fun pushTokenReachesTheServerAWakeConnectsAndTheBackgroundServiceReconnects() {
        val registered = runBlocking { graph.authRepositoryProvider.get().register("gina", "gina@example.org", "Correct-Horse-9", false) }
        assertTrue(registered.toString(), registered is AuthResult.Success)
        // The account just registered is taken as the last value in the server's account map.
        val account = server.state.accounts.values.last()
        // Builds the view model at index 18, after which the server account's fcmToken must equal
        // the app's Firebase token.
        ViewModelSwitchingProvider(graph, 18).get()
        val token = FirebaseMessaging.getInstance().token.result
        until { account.fcmToken == token }

        // The main screen connects the socket too; a wake finds it closed.
        val socket = graph.webSocketClientProvider.get().apply { disconnect() }
        until { socket.connectionState.value == ConnectionState.DISCONNECTED }
        // A wake data message delivered to TypexMessagingService must bring the closed socket back
        // to CONNECTED.
        Robolectric.buildService(TypexMessagingService::class.java, Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("type", "wake"))
            .create().startCommand(0, 1)
        until { socket.connectionState.value == ConnectionState.CONNECTED }

        // A forced reconnect keeps its new socket: the old socket's late close does not drop it.
        val states = CopyOnWriteArrayList<ConnectionState>()
        // Records every state on an unconfined scope, so passing states are captured as they are
        // emitted.
        val watch = CoroutineScope(Dispatchers.Unconfined).launch { socket.connectionState.collect { states += it } }
        socket.forceReconnect()
        until { socket.connectionState.value == ConnectionState.CONNECTED }
        // Leaves time for a late close from the old socket before the watch stops.
        Thread.sleep(2_000)
        watch.cancel()
        assertFalse("$states", ConnectionState.RECONNECTING in states)
        assertEquals(ConnectionState.CONNECTED, socket.connectionState.value)

        // Starts the background NetworkService, then the server closes every connection with code
        // 1001 while holding a lock on its state.
        Robolectric.buildService(NetworkService::class.java).create().startCommand(0, 1)
        synchronized(server.state) { server.state.conns.forEach { it.ws?.close(1001, "going away") } }
        until { socket.connectionState.value != ConnectionState.CONNECTED }
        // The socket must first leave CONNECTED and then, within 60 s, be connected again, with
        // the server holding a connection.
        until(60) { socket.connectionState.value == ConnectionState.CONNECTED && server.state.conns.isNotEmpty() }
    }
}
