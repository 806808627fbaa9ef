package com.tortara.app.testhost

import android.os.Looper
import com.tortara.app.SingletonCImpl
import com.tortara.app.data.repository.GroupRepositoryImpl
import com.tortara.app.ui.viewmodel.CreateGroupViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import com.tortara.app.ViewModelSwitchingProvider
import dagger.hilt.android.internal.modules.ApplicationContextModule
import org.json.JSONArray
import org.json.JSONObject
import com.tortara.app.domain.model.AuthResult
import org.junit.Assert.assertTrue

/**
 * Another device on the stand-in: the application's graph (SingletonCImpl, as TypexApplication builds it) over
 * [account]'s own files, with the home-server settings the test host writes and the account signed in.
 */
fun accountGraph(account: StandInAccount): SingletonCImpl {
    val server = StandInTypexApplication.server
    // The same entry the test host writes for the app, here written into the account's own
    // prefixed files.
    val entry = JSONObject().put("domain", server.domain).put("api", server.baseUrl).put("ws", server.wsUrl)
    account.context.getSharedPreferences("typex_federation", 0).edit()
        .putString("directory_url", server.directoryUrl).putString("servers", JSONArray().put(entry).toString())
        .putLong("version", 1).commit()
    account.context.getSharedPreferences("typex_home_server", 0).edit().putString("home_domain", server.domain).commit()
    account.storage.saveNickname(account.name)
    // A separate graph over the wrapped context, so everything it opens lands in this account's
    // files and not the app's.
    return SingletonCImpl(ApplicationContextModule(account.context))
}

/** Registers [name] through this graph's AuthRepositoryImpl and connects its socket, as a new install does; the user id. */
fun SingletonCImpl.registerAccount(name: String): String = runBlocking {
    val result = authRepositoryProvider.get().register("$name@example.org", name, "Correct-Horse-9", false)
    assertTrue(result.toString(), result is AuthResult.Success)
    webSocketClientProvider.get().connect()
    // Throws if a successful registration left no user id stored.
    secureKeyStorageProvider.get().getUserId()!!
}

/** The view model the screens get for [id] (ViewModelSwitchingProvider's ids). */
@Suppress("UNCHECKED_CAST")
fun <T> SingletonCImpl.viewModel(id: Int): T = ViewModelSwitchingProvider(this, id).get() as T

/** One account's device on the stand-in: its graph, its socket connected as the app connects it. */
class StandInDevice(name: String) {
    val account = StandInAccount(name, StandInTypexApplication.server)
    val graph: SingletonCImpl = accountGraph(account)
    val groups: GroupRepositoryImpl = graph.groupRepositoryProvider.get()
    /**
     * Connects when the device is constructed, so messages from other devices reach it from the
     * start.
     */
    init { graph.messageRepositoryProvider.get().connectWebSocket() }
    fun members(gid: String) = runBlocking { groups.observeMembers(gid).first() }
    fun group(gid: String) = runBlocking { groups.getGroup(gid) }

    /** Creates a group through the create-group screen's view model with [invited] picked; they join. */
    fun createGroup(vararg invited: StandInDevice): String {
        val vm = graph.viewModel<CreateGroupViewModel>(12)
        invited.forEach { vm.toggleUserSelection(it.account.id) }
        var gid: String? = null
        // The callback gets the new group's id.
        vm.createGroup(" Hikers ") { gid = it }
        await("group created") { gid != null }
        invited.forEach { d -> await("${d.account.name} joined") { d.group(gid!!) != null } }
        // The creator plus every invitee, e.g. 2 invited means 3 members.
        await("roster") { members(gid!!).size == invited.size + 1 }
        return gid!!
    }
}

/** Runs the main looper until [check] holds (20 s at most). */
fun await(what: String, check: () -> Boolean) {
    // Wall-clock deadline. The check runs before the deadline test, so it gets at least one try.
    val end = System.currentTimeMillis() + 20_000
    while (true) {
        // Each round idles the main looper so posted callbacks run before the check.
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what")
        Thread.sleep(50)
    }
}
