/*
 * Exercises profile editing, account anonymisation and deletion, stored preferences and data
 * wiping through view models taken from the application's own graph, against the test home server.
 * Each test registers a fresh user and reads the outcome back from the server, the secure key
 * storage, the preferences or the database. The view models run on the main looper, so until()
 * idles it between polls, and register() must run before any step that needs a signed-in user.
 */
package com.tortara.app.ui.viewmodel

import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.ui.theme.ThemeMode
import app.ui.theme.isDarkTheme
import com.tortara.app.SingletonCImpl
import com.tortara.app.TypexApplication
import com.tortara.app.ViewModelSwitchingProvider
import com.tortara.app.domain.model.AuthResult
import com.tortara.app.testhost.StandInTypexApplication
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.webrtc.SessionDescription

/** The profile and settings jobs through the ViewModels the application's graph builds, against the home server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileSettingsTest {
    /**
     * This graph is the one the application itself built, so view models, storage and preferences
     * here are the same objects the app uses.
     */
    private val app = ApplicationProvider.getApplicationContext<TypexApplication>()
    private val graph = app.generatedComponent() as SingletonCImpl
    private val server = StandInTypexApplication.server

    /**
     * Registration must succeed, and on failure the assertion message is the result's toString().
     */
    private fun register(name: String) = runBlocking {
        val result = graph.authRepositoryProvider.get().register(name, "$name@example.org", "Correct-Horse-9", false)
        assertTrue(result.toString(), result is AuthResult.Success)
    }

    /** The signed-in user as the home server answers users/me. */
    private fun me() = runBlocking { graph.authRepositoryProvider.get().getCurrentUser() }

    /**
     * The id picks which view model the provider builds; the cast is unchecked, so a mismatched id
     * only fails when the result is used.
     */
    private fun <T> vm(id: Int): T = @Suppress("UNCHECKED_CAST") (ViewModelSwitchingProvider(graph, id).get() as T)

    /** Runs the main looper (the view models' scope) until [done] holds. */
    private fun until(done: () -> Boolean) {
        // Each of up to 400 rounds idles the main looper, checks the condition and sleeps 50 ms,
        // so the wait ends after about 20 seconds.
        repeat(400) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(50) }
        fail("timed out")
    }

    @Test
    fun profileEditSavesNameAndAvatarAndABlankNameIsNotSent() {
        register("carol")
        val vm = vm<EditProfileViewModel>(13)
        // The address is set only once the user has been loaded from the server, so editing starts
        // from a loaded profile.
        until { vm.currentUser.value?.quantAddress != null }

        // A small file is written into the cache dir and offered to the view model as the picked
        // avatar.
        val png = File(app.cacheDir, "a.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 1, 2, 3)) }
        vm.selectAvatar(Uri.fromFile(png))
        vm.saveProfile("Carol", "Lee", "hi")
        until { vm.currentUser.value?.firstName == "Carol" && !vm.isLoading.value }
        // The avatar comes back from the server's users/me as a data URL with a JPEG media type.
        assertEquals("data:image/jpeg;base64,iVBORwECAw==", (me() as AuthResult.Success).data.avatar)
        // The picked avatar is cleared after a successful save.
        assertNull(vm.selectedAvatarUri.value)

        vm.saveProfile("", "Lee", "hi")
        until { !vm.isLoading.value }
        // A blank first name is not sent, so the server keeps "Carol".
        assertEquals("Carol", (me() as AuthResult.Success).data.firstName)
    }

    @Test
    fun anonymizeThenDeleteAccountWipesTheDevice() {
        register("dave")
        val storage = graph.secureKeyStorageProvider.get()
        val vm = vm<SettingsViewModel>(20)
        var anonymized: Boolean? = null
        vm.makeAnonymous { anonymized = it }
        until { anonymized != null }
        assertEquals(true, anonymized)
        // The server's profile now has a username that starts with anon_.
        assertTrue(runBlocking { graph.authApiProvider.get().getCurrentUser() }.body()!!.username.startsWith("anon_"))
        assertTrue(storage.isAnonymousMode())
        // An anonymous profile stays on the device.
        val edit = vm<EditProfileViewModel>(13)
        edit.saveProfile("Dee", "", "")
        until { edit.currentUser.value?.firstName == "Dee" }
        // While anonymous, the edit shows in the view model but the server's first name stays
        // null.
        assertNull(runBlocking { graph.authApiProvider.get().getCurrentUser() }.body()!!.firstName)

        // The token is read before deletion, since deletion clears it from storage.
        val token = storage.getAuthToken()
        var deleted = false
        vm.deleteAccount({ deleted = true }, { fail(it) })
        until { deleted }
        // A raw request carrying the old token checks the server directly, outside the app's
        // clients.
        val gone = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url("${server.baseUrl}/api/users/me")
            .header("Authorization", "Bearer $token").build()).execute()
        // 401 shows the server no longer accepts the deleted account's token.
        assertEquals(401, gone.code)
        assertNull(storage.getUserId())
        assertNull(storage.getAuthToken())
    }

    @Test
    fun anAccountDeletionTheServerRefusesLeavesTheDeviceAsItWas() {
        register("hal")
        val storage = graph.secureKeyStorageProvider.get()
        // An invalid token makes the server refuse the deletion.
        storage.saveAuthToken("not-a-token")
        var error: String? = null
        vm<SettingsViewModel>(20).deleteAccount({ fail("deleted") }, { error = it })
        until { error != null }
        // On refusal neither the token nor the user id is removed from storage.
        assertEquals("not-a-token", storage.getAuthToken())
        assertTrue(storage.getUserId() != null)
    }

    @Test
    fun preferencesAreReadBackWhereTheyAreUsed() {
        // The application applies the stored theme when it starts.
        app.getSharedPreferences("typex_settings", 0).edit().putString("theme_mode", "DARK").commit()
        // onCreate runs again so that the application reads the stored DARK theme.
        app.onCreate()
        assertTrue(isDarkTheme())
        val vm = vm<SettingsViewModel>(20)
        assertEquals(ThemeMode.DARK, vm.themeMode.value)
        vm.setThemeMode(ThemeMode.LIGHT)
        // setThemeMode applies the theme at once, not only on the next start.
        assertFalse(isDarkTheme())
        vm.setHqVideoH264(false)
        vm.setSecureAudioCbr(true)
        val sdp = "m=audio 9 RTP 111\r\na=rtpmap:111 opus/48000/2\r\na=fmtp:111 minptime=10\r\nm=video 9 RTP 96 102\r\na=rtpmap:102 H264/90000"
        // mungeSdp reads the two call settings just stored: the video line's payload order is left
        // as it was and cbr=1 is added for audio.
        val munged = graph.callManagerProvider.get().mungeSdp(SessionDescription(SessionDescription.Type.OFFER, sdp)).description
        assertTrue(munged, munged.contains("m=video 9 RTP 96 102") && munged.contains("cbr=1"))
        vm.setLanguage("Русский")
        vm.setShowOnlineStatus(false)
        vm.setReadReceipts(false)
        vm.setAutoDownloadMedia(false)
        // A new SettingsViewModel reads the language back from storage.
        assertEquals("Русский", vm<SettingsViewModel>(20).selectedLanguage.value)
        val prefs = graph.appSettingsProvider.get().prefs
        // Each boolean default is true, so reading false proves the value was written, and the
        // theme is stored under its enum name.
        assertEquals(listOf(false, false, false, "LIGHT"), listOf(prefs.getBoolean("show_online_status", true),
            prefs.getBoolean("read_receipts", true), prefs.getBoolean("auto_download_media", true), prefs.getString("theme_mode", null)))
    }

    @Test
    fun clearCacheDeleteAllDataAndResetEncryption() = runBlocking {
        register("erin")
        val vm = vm<SettingsViewModel>(20)
        val db = graph.typexDatabaseProvider.get()
        File(app.cacheDir, "x").writeText("cached")
        // clearCache deletes files in the cache dir.
        vm.clearCache()
        assertFalse(File(app.cacheDir, "x").exists())

        val ratchets = graph.ratchetStorageImplProvider.get()
        ratchets.save("peer", "state")
        vm.resetEncryption()
        // resetEncryption removes stored ratchet states.
        assertNull(ratchets.load("peer"))

        vm.deleteAllData()
        assertNull(graph.secureKeyStorageProvider.get().getUserId())
        // deleteAllData clears the stored user id and empties the users table.
        assertEquals(0, db.userDao().getAllUsersList().size)
    }
}
