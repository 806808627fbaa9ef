/*
 * Backs the settings screen. Each toggle is a StateFlow seeded once, at construction, from
 * SharedPreferences or another store. Each setter updates the flow first and then persists the
 * value, so the UI changes at once. Some setters also act elsewhere: they send an intent to the
 * Tor service, refresh notification channels, switch the app locale or update the shared theme
 * store. Cache measurement, cache clearing, anonymization and data wipes run in coroutines, with
 * file and database work moved onto Dispatchers.IO.
 */
package com.tortara.app.ui.viewmodel

import app.ui.theme.SyncThemeStore
import app.ui.theme.ThemeMode
import android.content.Context
import android.content.res.Resources
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.image.ImageCompressor
import app.tor.TorManager
import com.tortara.app.crypto.KeyBackupManager
import com.tortara.app.crypto.RatchetStorageImpl
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.data.local.TypexDatabase
import com.tortara.app.domain.repository.AuthRepository
import com.tortara.app.domain.repository.ChatRepository
import com.tortara.app.domain.repository.MessageRepository
import com.tortara.app.domain.repository.UserRepository
import com.tortara.app.service.NotificationHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class SettingsViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val secureKeyStorage: SecureKeyStorage,
    private val database: TypexDatabase,
    private val torManager: TorManager,
    private val ratchetStorage: RatchetStorageImpl,
    private val chatRepository: ChatRepository,
    private val notificationHelper: NotificationHelper,
    private val userRepository: UserRepository,
    private val messageRepository: MessageRepository,
    private val authRepository: AuthRepository,
    private val imageCompressor: ImageCompressor,
    private val keyBackupManager: KeyBackupManager
) : ViewModel() {

    /**
     * Holds most toggles. The language code lives in the separate "settings_prefs" file, so
     * clearing this store in deleteAllData leaves the saved language in place.
     */
    private val prefs = context.getSharedPreferences("typex_settings", Context.MODE_PRIVATE)

    /**
     * Every toggle below follows one pattern: a private mutable flow is read once from its
     * preference key with a default, then exposed read-only. The default is true except for
     * relay-only calls and CBR audio. Later changes come only through the matching setter.
     */
    private val _notificationsEnabled = MutableStateFlow(
        prefs.getBoolean("notifications_enabled", true)
    )
    val notificationsEnabled: StateFlow<Boolean> = _notificationsEnabled.asStateFlow()

    private val _soundEnabled = MutableStateFlow(
        prefs.getBoolean("sound_enabled", true)
    )
    val soundEnabled: StateFlow<Boolean> = _soundEnabled.asStateFlow()

    private val _vibrationEnabled = MutableStateFlow(
        prefs.getBoolean("vibration_enabled", true)
    )
    val vibrationEnabled: StateFlow<Boolean> = _vibrationEnabled.asStateFlow()

    private val _showOnlineStatus = MutableStateFlow(
        prefs.getBoolean("show_online_status", true)
    )
    val showOnlineStatus: StateFlow<Boolean> = _showOnlineStatus.asStateFlow()

    private val _readReceipts = MutableStateFlow(
        prefs.getBoolean("read_receipts", true)
    )
    val readReceipts: StateFlow<Boolean> = _readReceipts.asStateFlow()

    private val _sendTypingIndicator = MutableStateFlow(
        prefs.getBoolean("send_typing_indicator", true)
    )
    val sendTypingIndicator: StateFlow<Boolean> = _sendTypingIndicator.asStateFlow()

    private val _relayOnlyCalls = MutableStateFlow(
        prefs.getBoolean("relay_only_calls", false)
    )
    val relayOnlyCalls: StateFlow<Boolean> = _relayOnlyCalls.asStateFlow()

    private val _hqVideoH264 = MutableStateFlow(
        prefs.getBoolean("hq_video_h264", true)
    )
    val hqVideoH264: StateFlow<Boolean> = _hqVideoH264.asStateFlow()

    private val _secureAudioCbr = MutableStateFlow(
        prefs.getBoolean("secure_audio_cbr", false)
    )
    val secureAudioCbr: StateFlow<Boolean> = _secureAudioCbr.asStateFlow()

    /**
     * Seeded from the Tor manager's key storage rather than from prefs, though setProxyEnabled
     * also writes a "proxy_enabled" preference.
     */
    private val _proxyEnabled = MutableStateFlow(
        torManager.keyStorage.isTorEnabled()
    )
    val proxyEnabled: StateFlow<Boolean> = _proxyEnabled.asStateFlow()

    // Tor status - reactive от TorManager
    val torState = torManager.torState
    /**
     * Passed through from TorManager unchanged; this class only exposes these flows and never
     * writes to them.
     */
    val torCircuitInfo = torManager.proxyStateFlow
    val torVersion = torManager.controlStateFlow

    private val _autoDownloadMedia = MutableStateFlow(
        prefs.getBoolean("auto_download_media", true)
    )
    val autoDownloadMedia: StateFlow<Boolean> = _autoDownloadMedia.asStateFlow()

    /**
     * Copied once from SyncThemeStore; after that the two stay in step only through setThemeMode.
     */
    private val _themeMode = MutableStateFlow(SyncThemeStore.themeMode.value)
    val themeMode: StateFlow<ThemeMode> = _themeMode.asStateFlow()

    /**
     * Holds a display name, not a language code; only "English" and "Русский" are ever assigned,
     * and init replaces this default.
     */
    private val _selectedLanguage = MutableStateFlow("English")
    val selectedLanguage: StateFlow<String> = _selectedLanguage.asStateFlow()

    /**
     * Starts at 0 and is filled asynchronously by calculateCacheSize, so the UI may briefly show
     * "0 B".
     */
    private val _cacheSize = MutableStateFlow(0L)
    val cacheSize: StateFlow<Long> = _cacheSize.asStateFlow()

    init {
        val systemLocales = LocaleListCompat.wrap(Resources.getSystem().configuration.locales)
        // Order of preference: the per-app locale set through AppCompatDelegate, then the code
        // saved by setLanguage, then the system locale, then "en".
        val currentLang = if (!AppCompatDelegate.getApplicationLocales().isEmpty) {
            AppCompatDelegate.getApplicationLocales().get(0)?.language
                ?: (systemLocales.get(0)?.language ?: "en")
        } else {
            val savedLang = context.getSharedPreferences("settings_prefs", Context.MODE_PRIVATE)
                .getString("language_code", null)
            if (savedLang.isNullOrBlank()) systemLocales.get(0)?.language ?: "en" else savedLang
        }
        // Any code other than "ru" maps to English; for example, a saved "de" or a system locale
        // of "fr" both show "English".
        _selectedLanguage.value = if (currentLang == "ru") "Русский" else "English"
        calculateCacheSize()
    }

    /**
     * Read synchronously from secure storage; makeAnonymous is the only place it changes
     * afterwards.
     */
    private val _anonymousMode = MutableStateFlow(secureKeyStorage.isAnonymousMode())
    val anonymousMode: StateFlow<Boolean> = _anonymousMode.asStateFlow()
    /**
     * True only while makeAnonymous runs, and also used as its guard against a second concurrent
     * run.
     */
    private val _anonymizing = MutableStateFlow(false)
    val anonymizing: StateFlow<Boolean> = _anonymizing.asStateFlow()

    /**
     * Sums the internal and external cache directories on the IO dispatcher and publishes the
     * total; the external directory is skipped when the platform returns null for it.
     */
    private fun calculateCacheSize() {
        viewModelScope.launch(Dispatchers.IO) {
            var size = 0L
            context.cacheDir?.let { size += getDirSize(it) }
            context.externalCacheDir?.let { size += getDirSize(it) }
            _cacheSize.value = size
        }
    }

    /**
     * Depth-first: children go before their parent, because File.delete fails on a non-empty
     * directory. The starting directory is deleted too. Results of delete are ignored, so a file
     * that cannot be removed stays behind silently.
     */
    private fun deleteRecursively(file: File) {
        if (file.isDirectory) {
            file.listFiles()?.forEach { deleteRecursively(it) }
        }
        file.delete()
    }

    /**
     * A directory whose listing returns null counts as 0. Example: a file of 1,000 bytes plus a
     * subdirectory holding a 500-byte file gives 1,500; directory entries add nothing themselves.
     */
    private fun getDirSize(dir: File): Long {
        if (!dir.exists()) return 0
        var size = 0L
        dir.listFiles()?.forEach { file ->
            size += if (file.isDirectory) getDirSize(file) else file.length()
        }
        return size
    }

    fun setNotificationsEnabled(enabled: Boolean) {
        _notificationsEnabled.value = enabled
        prefs.edit().putBoolean("notifications_enabled", enabled).apply()
    }

    fun setSoundEnabled(enabled: Boolean) {
        _soundEnabled.value = enabled
        prefs.edit().putBoolean("sound_enabled", enabled).apply()
        notificationHelper.refreshChannels()  // Обновить канал с новой настройкой
    }

    fun setVibrationEnabled(enabled: Boolean) {
        _vibrationEnabled.value = enabled
        prefs.edit().putBoolean("vibration_enabled", enabled).apply()
        notificationHelper.refreshChannels()  // Обновить канал с новой настройкой
    }

    fun setShowOnlineStatus(enabled: Boolean) {
        _showOnlineStatus.value = enabled
        prefs.edit().putBoolean("show_online_status", enabled).apply()
    }

    fun setReadReceipts(enabled: Boolean) {
        _readReceipts.value = enabled
        prefs.edit().putBoolean("read_receipts", enabled).apply()
    }

    fun setSendTypingIndicator(enabled: Boolean) {
        _sendTypingIndicator.value = enabled
        prefs.edit().putBoolean("send_typing_indicator", enabled).apply()
    }

    /**
     * Same flow-then-prefs pattern as above, with no other side effects; readers of these keys
     * must pick up the new value themselves.
     */
    fun setRelayOnlyCalls(enabled: Boolean) { _relayOnlyCalls.value = enabled; prefs.edit().putBoolean("relay_only_calls", enabled).apply() }
    fun setHqVideoH264(enabled: Boolean) { _hqVideoH264.value = enabled; prefs.edit().putBoolean("hq_video_h264", enabled).apply() }
    fun setSecureAudioCbr(enabled: Boolean) { _secureAudioCbr.value = enabled; prefs.edit().putBoolean("secure_audio_cbr", enabled).apply() }

    /**
     * The flow and preference change before the intent is sent, so the toggle shows the request
     * even if starting the service fails.
     */
    fun setProxyEnabled(enabled: Boolean) {
        _proxyEnabled.value = enabled
        prefs.edit().putBoolean("proxy_enabled", enabled).apply()

        val intent = android.content.Intent(context, com.tortara.app.service.TorService::class.java).apply {
            action = if (enabled) "com.tortara.app.TOR_START"
                     else "com.tortara.app.TOR_STOP"
        }
        // Starting uses startForegroundService, which obliges the service to promote itself to the
        // foreground soon after; stopping sends its action through a plain startService.
        if (enabled) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    /**
     * Requests a new Tor identity while Tor is connected.
     */
    fun requestNewIdentity() {
        // Does nothing when Tor is not connected and gives the caller no signal either way.
        if (torManager.isTorConnected()) {
            torManager.newIdentity()
        }
    }

    fun setAutoDownloadMedia(enabled: Boolean) {
        _autoDownloadMedia.value = enabled
        prefs.edit().putBoolean("auto_download_media", enabled).apply()
    }

    fun setThemeMode(mode: ThemeMode) {
        _themeMode.value = mode
        prefs.edit().putString("theme_mode", mode.name).apply()
        // Pushing the mode into the shared store makes other observers of SyncThemeStore switch
        // theme immediately.
        SyncThemeStore.themeMode.value = mode
    }

    /**
     * Exports the key backup.
     * Returns null if there are no keys or the export fails.
     */
    fun exportKeyBackup(passphrase: String): String? {
        return if (keyBackupManager.hasKeys()) {
            // Any exception from export becomes null, so a failed export looks like having no
            // keys; callers can tell them apart only through hasKeysToExport.
            runCatching { keyBackupManager.export(passphrase) }.getOrNull()
        } else {
            null
        }
    }

    fun hasKeysToExport(): Boolean = keyBackupManager.hasKeys()

    /**
     * Anonymous mode.
     *
     * First caches the user's profile locally, then anonymizes the profile
     * on the server, refreshes the current user and broadcasts the profile
     * to contacts. The flag is set once the server anonymization succeeds;
     * a failed refresh or broadcast does not keep it from being set.
     */
    fun makeAnonymous(onResult: (Boolean) -> Unit) {
        // Returns without calling onResult when already anonymous or while a run is in progress.
        if (_anonymousMode.value || _anonymizing.value) return
        viewModelScope.launch {
            _anonymizing.value = true
            val ok = runCatching {
                // The cached profile is copied into secure storage before the server call, so the
                // real names, bio and avatar stay available locally afterwards; null fields are
                // stored as null.
                val userId = secureKeyStorage.getUserId() ?: ""
                val cached = userRepository.getCachedUserById(userId)
                secureKeyStorage.setLocalFirstName(cached?.firstName)
                secureKeyStorage.setLocalLastName(cached?.lastName)
                secureKeyStorage.setLocalBio(cached?.bio)
                // Compress the avatar before caching it locally.
                val avatar = cached?.avatar
                secureKeyStorage.setLocalAvatar(
                    avatar?.let {
                        // When compression returns null, the original avatar string is kept.
                        imageCompressor.compressBase64Image(it) ?: it
                    }
                )
                val result = userRepository.anonymizeProfile()
                // Rethrowing makes the whole runCatching block fail, so both anonymous flags stay
                // unset; the local profile copies saved above are not rolled back.
                if (result.isFailure) throw result.exceptionOrNull() ?: Exception("anonymize failed")
                // Set only after the server anonymization succeeds; a failure of the refresh or
                // broadcast below is ignored so the stored and UI flags stay in step.
                secureKeyStorage.setAnonymousMode(true)
                // Refresh the locally-cached profile so other screens update.
                runCatching { authRepository.getCurrentUser() }
                // Let every active contact re-fetch our embedded profile.
                runCatching { messageRepository.broadcastProfileToContacts() }
            }.isSuccess
            if (ok) _anonymousMode.value = true
            // Reset whether or not the block failed, because runCatching catches every throw
            // inside it.
            _anonymizing.value = false
            // viewModelScope dispatches on the main thread by default, so the callback may touch
            // UI directly.
            onResult(ok)
        }
    }

    fun setLanguage(language: String) {
        _selectedLanguage.value = language
        // Anything other than "Русский" is treated as English and saved as "en".
        val langCode = if (language == "Русский") "ru" else "en"
        val appLocale = androidx.core.os.LocaleListCompat.forLanguageTags(langCode)
        AppCompatDelegate.setApplicationLocales(appLocale)

        // Save to shared preferences
        val prefs = context.getSharedPreferences("settings_prefs", Context.MODE_PRIVATE)
        // Written to "settings_prefs", the file init reads when no per-app locale is set.
        prefs.edit().putString("language_code", langCode).apply()
    }

    // ── Cache ──────────────────────────────────────────────────────────────

    fun formatCacheSize(bytes: Long): String {
        // Integer division rounds down: 1,536 bytes shows "1 KB" and 5,000,000 bytes shows "4 MB".
        return when {
            bytes < 1024 -> "$bytes B"
            bytes < 1024 * 1024 -> "${bytes / 1024} KB"
            bytes < 1024 * 1024 * 1024 -> "${bytes / (1024 * 1024)} MB"
            else -> "${bytes / (1024 * 1024 * 1024)} GB"
        }
    }

    /**
     * Runs on IO. It wipes both cache directories and all local messages and chats, then
     * re-fetches chats and starts a new size measurement. Any exception before the fetch skips the
     * remaining steps silently.
     */
    suspend fun clearCache() {
        withContext(Dispatchers.IO) {
            try {
                // Clean app internal cache
                context.cacheDir?.let { deleteRecursively(it) }
                // Clean external cache
                context.externalCacheDir?.let { deleteRecursively(it) }
                // Clean image cache directory
                val imageCache = File(context.cacheDir, "image_cache")
                // image_cache sits inside cacheDir, which was just deleted, so this check normally
                // finds nothing.
                if (imageCache.exists()) deleteRecursively(imageCache)
                // Clear messages and chats from the database
                database.messageDao().deleteAllMessages()
                // The chat list stays empty until the fetch below repopulates it, or stays empty
                // if that fetch fails.
                database.chatDao().deleteAllChats()
                // Re-fetch chats; a failure here is ignored
                runCatching { chatRepository.fetchChats() }
                // Launches a separate measurement rather than waiting for it, so cacheSize updates
                // shortly after clearCache returns.
                calculateCacheSize()
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    // ── Data / Encryption ──────────────────────────────────────────────────

    suspend fun resetEncryption() {
        // Any exception is dropped, so the caller gets no sign that clearing ratchet state failed.
        withContext(Dispatchers.IO) {
            try {
                ratchetStorage.clearAll()
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    /** Runs every wipe step and returns false if any of them failed. */
    suspend fun deleteAllData(): Boolean = withContext(Dispatchers.IO) {
        // Each step runs on its own, so a throw from one step does not skip the steps after it.
        listOf(
            runCatching { prefs.edit().clear().apply() },
            runCatching { secureKeyStorage.clearAll() },
            runCatching { database.clearAllTables() },
            runCatching { context.cacheDir?.let { deleteRecursively(it) } },
            runCatching { context.externalCacheDir?.let { deleteRecursively(it) } },
            runCatching { ratchetStorage.clearAll() }
        ).all { it.isSuccess }
    }

    fun deleteAccount(onSuccess: () -> Unit, onError: (String) -> Unit) {
        viewModelScope.launch {
            // Server deletion comes first. The local wipe and logout run only after it succeeds,
            // so a server failure leaves local keys and records intact.
            val result = userRepository.deleteAccount()
            if (result.isSuccess) {
                val wiped = deleteAllData()
                // Logout runs even after a failed wipe and its own failure is ignored; the
                // reported outcome depends only on the server call and the wipe.
                runCatching { authRepository.logout() }
                if (wiped) onSuccess() else onError("Failed to delete local data")
            } else {
                onError(result.exceptionOrNull()?.message ?: "Failed to delete account")
            }
        }
    }
}
