// Test host: the application as the tests and the start command run it. Before TypexApplication
// starts, it puts this machine's stand-ins where a device has the real things (the keystore, the tor
// binary), writes the app's own home-server settings so that they name the home server stand-in, and
// creates the manifest's content providers, as a device does before Application.onCreate (Robolectric
// creates one only when something resolves its authority).
package com.tortara.app.testhost

import android.content.ContentProvider
import android.content.pm.PackageManager
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import com.tortara.app.TypexApplication
import org.robolectric.Robolectric
import org.json.JSONArray
import org.json.JSONObject
import standin.homeserver.HomeServer

class StandInTypexApplication : TypexApplication() {
    override fun onCreate() {
        DeviceKeyStore.install()
        TorBinary.install(this)
        val entry = JSONObject().put("domain", server.domain).put("api", server.baseUrl).put("ws", server.wsUrl)
        getSharedPreferences("typex_federation", MODE_PRIVATE).edit()
            .putString("directory_url", server.directoryUrl)
            .putString("servers", JSONArray().put(entry).toString())
            .putLong("version", 1)
            .commit()
        // Runs before the providers and super.onCreate, so startup initializers and lifecycle
        // observers register anew.
        freshProcess()
        @Suppress("UNCHECKED_CAST")
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers!!.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        super.onCreate()
    }

    /**
     * Robolectric keeps a sandbox's statics from one test to the next: as in a new process, the startup
     * initializer's record and the process lifecycle (its counters, state and observers) start afresh.
     */
    private fun freshProcess() {
        // Clearing the singleton makes the next AppInitializer use build a fresh one.
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val owner = ProcessLifecycleOwner.get()
        // The values of a freshly started process: nothing started or resumed, pause and stop
        // already sent, and a new registry.
        mapOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true, "registry" to LifecycleRegistry(owner))
            .forEach { (field, value) -> ProcessLifecycleOwner::class.java.getDeclaredField(field).apply { isAccessible = true }.set(owner, value) }
    }

    /**
     * The lazy server starts on first use, and every test in the JVM shares it and its accounts.
     */
    companion object {
        /** One home server stand-in per test JVM, on a free loopback port. */
        val server: HomeServer by lazy { HomeServer().start() }
    }
}
