package com.tortara.app

import android.app.Application

import androidx.lifecycle.ProcessLifecycleOwner

import bootstrap.Bootstrap

import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.service.FcmTokenRegistrar

import dagger.hilt.android.HiltAndroidApp

import app.federation.HomeServerManager
import app.federation.ServerDirectory

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import com.tortara.app.util.AppLifecycleObserver

import app.ui.theme.SyncThemeStore
import app.ui.theme.ThemeMode

@HiltAndroidApp
open class TypexApplication : TypexApplicationBase() {

    @Inject
    lateinit var appLifecycleObserver: AppLifecycleObserver

    @Inject
    lateinit var fcmTokenRegistrar: FcmTokenRegistrar

    @Inject
    lateinit var homeServer: HomeServerManager

    @Inject
    lateinit var serverDirectory: ServerDirectory

    @Inject
    lateinit var secureKeyStorage: SecureKeyStorage

    override fun onCreate() {
        // super.onCreate must run first so that Hilt has filled the injected fields before they
        // are read.
        super.onCreate()

        // Apply the persisted theme before any activity is created.
        runCatching {
            val stored = getSharedPreferences("typex_settings", MODE_PRIVATE)
                .getString("theme_mode", ThemeMode.SYSTEM.name)
                ?: ThemeMode.SYSTEM.name
            // valueOf throws on an unknown stored name; runCatching drops it and the theme store
            // keeps its current value.
            SyncThemeStore.setTheme(ThemeMode.valueOf(stored))
        }

        Bootstrap.init()

        // Refresh and rank the server directory in the background when a directory URL is configured.
        if (serverDirectory.directoryUrl.isNotBlank()) {
            // The coroutine scope is never cancelled and onCreate does not wait for it, so the
            // default server may be attached after the first activity has started.
            CoroutineScope(Dispatchers.IO).launch {
                // A failed refresh is ignored, so the ranking below runs on whatever directory
                // data is already held.
                runCatching { serverDirectory.refresh() }

                // Auto-attach: when the user has never logged in and no home server
                // is set, pick the first server of the latency ranking.
                val neverLoggedIn = secureKeyStorage.getAuthToken().isNullOrBlank() &&
                    secureKeyStorage.getUserId().isNullOrBlank()
                // Only an existing token or user id, or an already set domain, stops the first
                // ranked server from being attached.
                if (neverLoggedIn && homeServer.domain == null) {
                    val best = runCatching {
                        serverDirectory.rankByLatency()
                    }.getOrNull()?.firstOrNull()
                    best?.let { homeServer.domain = it.domain }
                }
            }
        }

        // Register the process lifecycle observer.
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)

        // Register / refresh the FCM token; failures are ignored.
        runCatching { fcmTokenRegistrar.registerCurrent() }
    }
}
