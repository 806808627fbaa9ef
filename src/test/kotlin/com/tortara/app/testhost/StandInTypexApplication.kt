// Test host: the application as the tests and the start command run it. Before TypexApplication
// starts, it puts this machine's stand-ins where a device has the real things (the keystore, the tor
// binary) and writes the app's own home-server settings so that they name the home server stand-in.
package com.tortara.app.testhost

import com.tortara.app.TypexApplication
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
        super.onCreate()
    }

    companion object {
        /** One home server stand-in per test JVM, on a free loopback port. */
        val server: HomeServer by lazy { HomeServer().start() }
    }
}
