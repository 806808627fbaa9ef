/*
 * Tests the settings screen by driving MainActivity under Robolectric and the Compose test rule,
 * one fresh account per test. registerAndOpenSettings walks the UI from the EULA through
 * registration to the settings page, and the tests then act on settings rows. Results are checked
 * three ways: by text on screen, by Robolectric shadows of the activity, content resolver and
 * toasts, and by objects taken from the application's dependency graph.
 */
package com.tortara.app.ui

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.tortara.app.R
import com.tortara.app.SingletonCImpl
import com.tortara.app.TypexApplication
import com.tortara.app.testhost.await
import com.tortara.app.testhost.viewModel
import com.tortara.app.ui.viewmodel.AuthViewModel
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.Dispatchers
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The settings screen from MainActivity: deleting the account goes back to Login; key backup export, Clear cache, Reset encryption. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    /**
     * The rule launches MainActivity before each test body runs, and the Dispatchers.Main context
     * is handed to it.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(Dispatchers.Main)

    private fun text(id: Int) = rule.activity.getString(id)

    /**
     * Text matches as a substring. fetchSemanticsNodes returns an empty list on no match instead
     * of failing, so this gives a plain true or false that can be polled.
     */
    private fun shown(id: Int) = rule.onAllNodesWithText(text(id), substring = true).fetchSemanticsNodes().isNotEmpty()

    /**
     * Polls for up to 120_000 ms and fails with a timeout if the text never appears.
     */
    private fun waitFor(id: Int) = rule.waitUntil(120_000) { shown(id) }

    /** Registers [login] through the screens and opens Settings. */
    private fun registerAndOpenSettings(login: String) {
        // The EULA screen comes first, so it must be accepted before the register link is
        // reachable.
        rule.onNodeWithText(text(R.string.accept)).performClick()
        rule.onNodeWithText(text(R.string.login_register_link), substring = true).performScrollTo().performClick()
        rule.waitForIdle()
        val fields = rule.onAllNodes(hasSetTextAction())
        // Fields are filled by their index in screen order: login, display name, password and
        // confirmation. For example, "frank" gives the display name "Frank".
        listOf(login, login.replaceFirstChar { it.uppercase() }, PASSWORD, PASSWORD).forEachIndexed { i, t -> fields[i].performTextInput(t) }
        rule.onNodeWithTag("reg_submit").performScrollTo().performClick()
        // Where the device offers biometrics, registration first offers biometric unlock.
        rule.waitUntil(120_000) { shown(R.string.main_tab_profile) || shown(R.string.auth_biometric_skip) }
        // The biometric offer is skipped only when it appeared, so the same path works whether or
        // not the device offers biometrics.
        if (shown(R.string.auth_biometric_skip)) rule.onNodeWithText(text(R.string.auth_biometric_skip)).performClick()
        waitFor(R.string.main_tab_profile)
        rule.onNodeWithText(text(R.string.main_tab_profile)).performClick()
        waitFor(R.string.edit_profile)
        rule.onNodeWithText(text(R.string.edit_profile)).performScrollTo().performClick()
        // The permanently-remove row appearing is taken as proof that Settings is open.
        waitFor(R.string.permanently_remove)
    }

    @Test
    fun deleteAccountFromSettingsReturnsToLogin() {
        registerAndOpenSettings("frank")
        rule.onNodeWithText(text(R.string.permanently_remove)).performScrollTo().performClick()
        waitFor(R.string.settings_delete_account_confirm)
        // The row, the dialog's title, the dialog's button.
        rule.onAllNodesWithText(text(R.string.delete_account))[2].performClick()
        // The register link showing again means the app has gone back to Login.
        waitFor(R.string.login_register_link)
    }

    /** Export writes the encrypted backup into the document the picker answers and says so; the file restores the keys on a wiped device. */
    @Test
    fun keyBackupExportWritesThePickedDocument() {
        // The nanoTime suffix keeps the login unique across tests that share the same server for
        // the JVM's lifetime.
        registerAndOpenSettings("gina${System.nanoTime()}")
        // The private key is read before export so the restored key can be compared byte for byte.
        val keys = graph.secureKeyStorageProvider.get()
        val secret = keys.getX25519PrivateKey()!!
        rule.onNodeWithText(text(R.string.security_mode_title)).performScrollTo().performClick()
        // onNode fails unless exactly one editable field matches, and that field takes the
        // passphrase.
        rule.onNode(hasSetTextAction()).performTextInput("backup phrase")
        rule.onNodeWithText(text(R.string.settings_export)).performClick()
        rule.waitForIdle()
        // This captures the document picker that Export launched; its EXTRA_TITLE is the suggested
        // file name.
        val picker = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals("typex-keys-backup.txt", picker.intent.getStringExtra(Intent.EXTRA_TITLE))
        val file = Uri.parse("content://docs/backup.txt")
        val written = ByteArrayOutputStream()
        // Any output stream opened on this URI writes into written, so the exported bytes can be
        // read back.
        shadowOf(rule.activity.contentResolver).registerOutputStream(file, written)
        // Answering the picker with RESULT_OK and the URI as data lets the export go on to write
        // the file.
        shadowOf(rule.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(file))
        rule.waitForIdle()
        assertEquals(text(R.string.settings_export_done), ShadowToast.getTextOfLatestToast())

        // Wiping every key stands for a new device; only the exported text and the passphrase are
        // left to restore from.
        keys.clearAll()
        var restored: Boolean? = null
        graph.viewModel<AuthViewModel>(2).restoreFromBackup(written.toString(), "backup phrase") { restored = it }
        await("restored") { restored != null }
        assertArrayEquals(secret, keys.getX25519PrivateKey())
    }

    /** The Clear cache and Reset encryption dialogs open from their rows and do what they say. */
    @Test
    fun clearCacheAndResetEncryptionDialogs() {
        registerAndOpenSettings("hugo${System.nanoTime()}")
        val cached = File(rule.activity.cacheDir, "x").apply { writeText("cached") }
        val ratchets = graph.ratchetStorageImplProvider.get().apply { save("peer", "state") }
        rule.onNodeWithText(text(R.string.network_cache)).performScrollTo().performClick()
        rule.onNodeWithText(text(R.string.settings_clear)).performClick()
        // Both conditions must hold: the file is deleted and the dialog's Clear button has gone,
        // meaning the dialog closed.
        await("cache cleared") { !cached.exists() && rule.onAllNodesWithText(text(R.string.settings_clear)).fetchSemanticsNodes().isEmpty() }

        rule.onNodeWithText(text(R.string.settings_remove_vpn)).performScrollTo().performClick()
        // Confirming the reset must remove the ratchet state saved for "peer", so load returns
        // null.
        rule.onNodeWithText(text(R.string.settings_reset)).performClick()
        await("ratchets reset") { ratchets.load("peer") == null }
    }

    /**
     * This is a getter, so the application's component is read again on each use; the cast exposes
     * its providers.
     */
    private val graph get() = ApplicationProvider.getApplicationContext<TypexApplication>().generatedComponent() as SingletonCImpl

    private companion object {
        /**
         * This password passes the registration screen's strength check.
         */
        const val PASSWORD = "Correct-Horse-9!"
    }
}
