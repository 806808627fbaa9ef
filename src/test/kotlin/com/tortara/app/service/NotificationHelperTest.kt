/*
 * Checks under Robolectric that a message notification opens MainActivity with its chat id, that
 * turning off the notifications setting silences later messages, and that an incoming call still
 * posts a notification with Decline and Answer actions. The helper is built straight from its
 * factory over a real AppSettings, and posted notifications are read back through the shadow
 * NotificationManager.
 */
package com.tortara.app.service

import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import settings.AppSettings

@RunWith(RobolectricTestRunner::class)
class NotificationHelperTest {
    @Test
    fun aMessageNotificationOpensItsChatAndTheSettingSilencesIt() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val settings = AppSettings(context)
        val helper = NotificationHelper_Factory.newInstance(context, settings)
        val manager = shadowOf(context.getSystemService(NotificationManager::class.java))

        helper.showMessageNotification("a:b", "Bob", "hello")
        val posted = manager.allNotifications.single()
        val opened = shadowOf(posted.contentIntent).savedIntent
        assertEquals("a:b", opened.getStringExtra("chatId"))
        assertEquals("com.tortara.app.ui.MainActivity", opened.component!!.className)

        // Cancelling first leaves the list empty, so the later checks see only what is posted
        // after the setting changes.
        helper.cancelMessageNotification("a:b")
        // commit() writes synchronously, so the next show call already reads the setting as off.
        settings.prefs.edit().putBoolean("notifications_enabled", false).commit()
        helper.showMessageNotification("a:b", "Bob", "again")
        assertTrue(manager.allNotifications.isEmpty())
        // A call still rings with the setting off, with its answer action.
        helper.showIncomingCallNotification("c1", "Bob", true, "b")
        val call = manager.allNotifications.single()
        assertEquals(listOf("Decline", "Answer"), call.actions.map { it.title.toString() })
        // Index 1 is Answer, by the order asserted just above.
        assertTrue(shadowOf(call.actions[1].actionIntent).savedIntent.getBooleanExtra("answer_call", false))
    }
}
