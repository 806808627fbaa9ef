/*
 * Runs startup checks and then shows the app's Compose content. onCreate asks for missing runtime
 * permissions, opens system settings screens for full-screen notifications and battery exemption,
 * starts the background foreground services and sets the content. Each intent, from onCreate or
 * onNewIntent, goes through handleIntent, which copies its chat and call extras into Compose state
 * fields. An incoming call also lets the window show over the lock screen and turn the screen on.
 */
package com.tortara.app.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateOf
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import app.tor.TorManager
import androidx.compose.runtime.currentComposer
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * These are lateinit fields filled by Hilt; torManager is only read after super.onCreate has
     * run.
     */
    @Inject lateinit var torManager: TorManager
    @Inject lateinit var callRepository: com.tortara.app.domain.repository.CallRepository

    val handledIds = LinkedHashSet<String>()

    /**
     * Only handleIntent writes these, and only when the matching extra is present. Nothing clears
     * them, so an intent without a callId keeps the previous call's values.
     */
    @JvmField val chatIdState = mutableStateOf<String?>(null)
    @JvmField val callIdState = mutableStateOf<String?>(null)
    @JvmField val isIncomingCallState = mutableStateOf(false)
    @JvmField val isVideoState = mutableStateOf(false)
    @JvmField val fromUserIdState = mutableStateOf("")
    @JvmField val answerCallState = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen library must be installed before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)

        // Недостающие runtime-разрешения запрашиваются одним списком
        val perms = mutableListOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
        )
        // POST_NOTIFICATIONS exists only from API 33.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            perms.add(Manifest.permission.POST_NOTIFICATIONS)
        }

        // From API 33, storage reads are split into three media permissions; older versions need
        // only READ_EXTERNAL_STORAGE.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            perms.add(Manifest.permission.READ_MEDIA_IMAGES)
            perms.add(Manifest.permission.READ_MEDIA_VIDEO)
            perms.add(Manifest.permission.READ_MEDIA_AUDIO)
        } else {
            perms.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        
        // Keeps only ungranted permissions; for example, on API 34 with only the camera denied,
        // missing is [CAMERA].
        val missing = perms.filter {
            androidx.core.content.ContextCompat.checkSelfPermission(this, it) != android.content.pm.PackageManager.PERMISSION_GRANTED
        }
        // When every permission is already granted, no dialog is shown.
        if (missing.isNotEmpty()) {
            androidx.core.app.ActivityCompat.requestPermissions(this, missing.toTypedArray(), 100)
        }

        // Разрешение на показ полноэкранных уведомлений (Android 14+)
        if (android.os.Build.VERSION.SDK_INT >= 34) {
            // Any failure, such as no app handling the settings action, is swallowed so startup
            // goes on.
            try {
                val nm = getSystemService(android.app.NotificationManager::class.java)
                // If the NotificationManager is null, this counts as not allowed, so the settings
                // screen still opens.
                if (nm == null || !nm.canUseFullScreenIntent()) {
                    startActivity(Intent(android.provider.Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT).apply {
                        data = Uri.parse("package:$packageName")
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    })
                }
            } catch (_: Throwable) {}
        }

        // Разрешение на игнорирование оптимизации батареи — открываем экран ОДИН раз
        try {
            val pm = getSystemService(android.os.PowerManager::class.java)
            // If the PowerManager is null, the app counts as not exempt.
            if (pm == null || !pm.isIgnoringBatteryOptimizations(packageName)) {
                val prefs = getSharedPreferences("typex_settings", MODE_PRIVATE)
                // This check runs on every onCreate, but the screen opens only while the flag is
                // unset.
                if (!prefs.getBoolean("battery_opt_asked", false)) {
                    // The flag is saved before startActivity, so even if the launch throws, the
                    // screen is not offered again.
                    prefs.edit().putBoolean("battery_opt_asked", true).apply()
                    startActivity(Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                        data = Uri.parse("package:${packageName}")
                    })
                }
            }
        } catch (_: Throwable) {}

        // This runs before setContent, so the first composition already sees the intent's chat and
        // call state.
        handleIntent(intent)
        // FLAG_SECURE blocks screenshots and screen recording of this window.
        window.setFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE, android.view.WindowManager.LayoutParams.FLAG_SECURE)

        enableEdgeToEdge()

        // Start the background network service
        try {
            // Any exception, such as the platform refusing a foreground start, is ignored.
            startForegroundService(Intent(this, com.tortara.app.service.NetworkService::class.java))
        } catch (_: Exception) {}

        // Запускаем TorService, если Tor включён, но ещё не подключён
        try {
            // Tor is started only when enabled and not yet connected, which avoids a second start
            // request on each onCreate.
            if (torManager.settings.isTorEnabled() && !torManager.isTorConnected()) {
                startForegroundService(Intent(this, com.tortara.app.service.TorService::class.java).apply {
                    action = "com.tortara.app.TOR_START"
                })
            }
        } catch (_: Exception) {}

        setContent {
            app.ui.ThemedContentLambda(this, 1).invoke(currentComposer, 0)
        }
    }

    /**
     * A chatId and a callId are handled separately, so one intent can set both.
     */
    fun handleIntent(intent: Intent?) {
        intent?.getStringExtra("chatId")?.let {
            chatIdState.value = it
        }
        intent?.getStringExtra("callId")?.let {
            callIdState.value = it
            // The call extras are read only when a callId is present.
            val incoming = intent.getBooleanExtra("isIncomingCall", false)
            isIncomingCallState.value = incoming
            isVideoState.value = intent.getBooleanExtra("isVideo", false)
            // If fromUserId is missing, the caller becomes an empty string instead of null.
            fromUserIdState.value = intent.getStringExtra("fromUserId") ?: ""
            answerCallState.value = intent.getBooleanExtra("answer_call", false)
            if (incoming) {
                // API 27 and later use the activity methods. Older versions use window flags,
                // which nothing here clears.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
                    setShowWhenLocked(true)
                    setTurnScreenOn(true)
                    val keyguardManager = getSystemService(android.app.KeyguardManager::class.java)
                    // With a null callback, the result of the keyguard dismissal is not observed.
                    keyguardManager?.requestDismissKeyguard(this, null)
                } else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
                }
            }
        }
    }

    /**
     * Intents delivered to the running instance update the same state fields without recreating
     * the activity.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    companion object
}
