package com.tortara.app.testhost

import com.tortara.app.SingletonCImpl
import com.tortara.app.ViewModelSwitchingProvider
import dagger.hilt.android.internal.modules.ApplicationContextModule
import org.json.JSONArray
import org.json.JSONObject

/**
 * Another device on the stand-in: the application's graph (SingletonCImpl, as TypexApplication builds it) over
 * [account]'s own files, with the home-server settings the test host writes and the account signed in.
 */
fun accountGraph(account: StandInAccount): SingletonCImpl {
    val server = StandInTypexApplication.server
    val entry = JSONObject().put("domain", server.domain).put("api", server.baseUrl).put("ws", server.wsUrl)
    account.context.getSharedPreferences("typex_federation", 0).edit()
        .putString("directory_url", server.directoryUrl).putString("servers", JSONArray().put(entry).toString())
        .putLong("version", 1).commit()
    account.context.getSharedPreferences("typex_home_server", 0).edit().putString("home_domain", server.domain).commit()
    account.storage.saveNickname(account.name)
    return SingletonCImpl(ApplicationContextModule(account.context))
}

/** The view model the screens get for [id] (ViewModelSwitchingProvider's ids). */
@Suppress("UNCHECKED_CAST")
fun <T> SingletonCImpl.viewModel(id: Int): T = ViewModelSwitchingProvider(this, id).get() as T
