/*
 * Builds and posts the app's notifications along one path: each show method starts from builder,
 * attaches PendingIntents made by openApp and hands the result to post with a tag and a string
 * key. The system tells notifications apart by tag plus key.hashCode(), so reposting a key
 * replaces the earlier notification, and a cancel must rebuild the same pair. The message
 * channel's id carries a version number that refreshChannels bumps.
 */
package com.tortara.app.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.core.app.NotificationCompat
import com.tortara.app.R
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import settings.AppSettings

/**
 * Posts the app's notifications: messages, contact requests, group events, incoming and missed
 * calls. Tapping one opens MainActivity with the extras it reads (chatId; callId, isIncomingCall,
 * isVideo, fromUserId, answer_call). Message, contact and group notifications follow the user's
 * "notifications_enabled" setting; the message channel follows "sound_enabled" and
 * "vibration_enabled" (a channel can't change once made, so [refreshChannels] makes a new one).
 */
@Singleton
class NotificationHelper @Inject constructor(
    @ApplicationContext private val context: Context,
    private val appSettings: AppSettings
) {
    private val manager: NotificationManager = context.getSystemService(NotificationManager::class.java)!!
    /**
     * Holds only the messages_version counter, kept on disk so that a restart reuses the last
     * message channel id.
     */
    private val channelPrefs = context.getSharedPreferences("typex_notification_channels", Context.MODE_PRIVATE)

    /**
     * Must stay below manager and channelPrefs, since initializers run in declaration order.
     * Re-creating an existing channel keeps the importance and sound the user set for it.
     */
    init {
        createChannels()
    }

    /**
     * With no stored version the id is typex_messages_v1; after two calls to refreshChannels it is
     * typex_messages_v3.
     */
    private val messageChannelId: String
        get() = MESSAGES_CHANNEL_PREFIX + channelPrefs.getInt("messages_version", 1)

    /**
     * A missing key counts as enabled; it is read again on every show call.
     */
    private fun enabled(): Boolean = appSettings.prefs.getBoolean("notifications_enabled", true)

    /**
     * Sound and vibration are read only here, so they take effect only when the message channel is
     * newly created; the other three channels keep system defaults.
     */
    private fun createChannels() {
        val sound = appSettings.prefs.getBoolean("sound_enabled", true)
        val vibration = appSettings.prefs.getBoolean("vibration_enabled", true)
        manager.createNotificationChannel(NotificationChannel(messageChannelId, "Messages", NotificationManager.IMPORTANCE_HIGH).apply {
            enableVibration(vibration)
            if (!sound) setSound(null, null)
        })
        manager.createNotificationChannel(NotificationChannel(CALLS_CHANNEL, "Calls", NotificationManager.IMPORTANCE_HIGH))
        manager.createNotificationChannel(NotificationChannel(MISSED_CHANNEL, "Missed calls", NotificationManager.IMPORTANCE_DEFAULT))
        manager.createNotificationChannel(NotificationChannel(SOCIAL_CHANNEL, "Contacts and groups", NotificationManager.IMPORTANCE_DEFAULT))
    }

    /** Re-makes the message channel after the sound or vibration setting changed. */
    fun refreshChannels() {
        // Delete before bumping, because the getter returns the new id right after the bump.
        // apply() updates the in-memory value at once, so createChannels reads it: v1 is deleted,
        // 2 is stored, typex_messages_v2 is created.
        manager.deleteNotificationChannel(messageChannelId)
        channelPrefs.edit().putInt("messages_version", channelPrefs.getInt("messages_version", 1) + 1).apply()
        createChannels()
    }

    /**
     * PendingIntents that differ only in extras count as the same one, so the requestCode keeps
     * them apart; FLAG_UPDATE_CURRENT then overwrites the extras of a match. Callers derive the
     * code from a prefix plus an id.
     */
    private fun openApp(requestCode: Int, extras: Intent.() -> Unit): PendingIntent {
        val intent = Intent().setClassName(context, MAIN_ACTIVITY).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            extras()
        }
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun builder(channel: String, title: String, text: String) = NotificationCompat.Builder(context, channel)
        .setSmallIcon(R.drawable.ic_notification)
        .setContentTitle(title)
        .setContentText(text)
        .setAutoCancel(true)

    /**
     * Posting a key already shown replaces that notification; a cancel must pass the same tag and
     * key for the hashed id to match.
     */
    private fun post(tag: String, key: String, notification: Notification) {
        // Without the notification permission the system refuses; nothing else to do then.
        runCatching { manager.notify(tag, key.hashCode(), notification) }
    }

    /** A data: URL or a file path of an avatar, as a bitmap; null when it can't be read. */
    private fun avatarBitmap(path: String?): Bitmap? = runCatching {
        // Only the text after the first comma of a data: URL is decoded. Bad Base64 throws and is
        // caught, and non-image bytes make decodeByteArray return null; either way no large icon
        // is set.
        when {
            path.isNullOrBlank() -> null
            path.startsWith("data:") -> Base64.decode(path.substringAfter(","), Base64.DEFAULT).let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            File(path).isFile -> BitmapFactory.decodeFile(path)
            else -> null
        }
    }.getOrNull()

    /**
     * Keyed by chatId, so each new message replaces the chat's earlier notification. The sub text
     * appears only when avatarName differs from senderName.
     */
    fun showMessageNotification(chatId: String, senderName: String, messageText: String, avatarPath: String? = null, avatarName: String? = null) {
        if (!enabled()) return
        val n = builder(messageChannelId, senderName, messageText)
            .setStyle(NotificationCompat.BigTextStyle().bigText(messageText))
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setLargeIcon(avatarBitmap(avatarPath))
            .setSubText(avatarName?.takeIf { it != senderName })
            .setContentIntent(openApp(("msg:$chatId").hashCode()) { putExtra("chatId", chatId) })
            .build()
        post(TAG_MESSAGE, chatId, n)
    }

    /**
     * Matches the tag and chatId hash that the message notification was posted with.
     */
    fun cancelMessageNotification(chatId: String) = manager.cancel(TAG_MESSAGE, chatId.hashCode())

    fun showContactRequestNotification(fromId: String, name: String) {
        if (!enabled()) return
        val n = builder(SOCIAL_CHANNEL, "Contact request", "$name wants to add you")
            .setCategory(NotificationCompat.CATEGORY_SOCIAL)
            .setContentIntent(openApp(("req:$fromId").hashCode()) {})
            .build()
        post(TAG_SOCIAL, "req:$fromId", n)
    }

    fun showGroupAddedNotification(groupId: String, groupName: String) {
        if (!enabled()) return
        val n = builder(SOCIAL_CHANNEL, groupName, "You were added to the group")
            .setContentIntent(openApp(("grp:$groupId").hashCode()) { putExtra("chatId", "grp:$groupId") })
            .build()
        post(TAG_SOCIAL, "grp:$groupId", n)
    }

    /**
     * The key includes the requester's name, so requests from different names stay separate, while
     * the request code uses only the group id, so they share one PendingIntent with identical
     * extras.
     */
    fun showGroupJoinRequestNotification(groupId: String, name: String, groupName: String) {
        if (!enabled()) return
        val n = builder(SOCIAL_CHANNEL, groupName, "$name asks to join")
            .setContentIntent(openApp(("join:$groupId").hashCode()) { putExtra("chatId", "grp:$groupId") })
            .build()
        post(TAG_SOCIAL, "join:$groupId:$name", n)
    }

    /**
     * Keyed "conf:" plus the group id, so cancelCallNotification removes it only when given that
     * whole string.
     */
    fun showConferenceIncomingNotification(groupId: String, groupName: String, isVideo: Boolean) {
        val n = builder(CALLS_CHANNEL, groupName, if (isVideo) "Group video call" else "Group call")
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(openApp(("conf:$groupId").hashCode()) { putExtra("chatId", "grp:$groupId") })
            .build()
        post(TAG_CALL, "conf:$groupId", n)
    }

    /** The ringing call: full-screen over the lock screen, with answer and decline actions. */
    fun showIncomingCallNotification(callId: String, callerName: String, isVideo: Boolean, fromUserId: String, avatar: String? = null) {
        // Shared so the open and answer intents carry the same four extras. The distinct "answer:"
        // request code stops FLAG_UPDATE_CURRENT from giving answer_call to the open intent.
        val callExtras: Intent.() -> Unit = {
            putExtra("callId", callId)
            putExtra("isIncomingCall", true)
            putExtra("isVideo", isVideo)
            putExtra("fromUserId", fromUserId)
        }
        val open = openApp(("call:$callId").hashCode(), callExtras)
        val answer = openApp(("answer:$callId").hashCode()) { callExtras(); putExtra("answer_call", true) }
        // Addressed to CallActionReceiver by string; the receiver ignores an intent without the
        // "callId" extra.
        val decline = PendingIntent.getBroadcast(context, ("decline:$callId").hashCode(),
            Intent(ACTION_DECLINE_CALL).setClassName(context, CALL_ACTION_RECEIVER).putExtra("callId", callId).putExtra("fromUserId", fromUserId),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        // Ongoing and not auto-cancelled, so it stays until cancelCallNotification gets this
        // callId.
        val n = builder(CALLS_CHANNEL, callerName, if (isVideo) "Incoming video call" else "Incoming call")
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setOngoing(true)
            .setAutoCancel(false)
            .setLargeIcon(avatarBitmap(avatar))
            .setContentIntent(open)
            .setFullScreenIntent(open, true)
            .addAction(0, "Decline", decline)
            .addAction(0, "Answer", answer)
            .build()
        post(TAG_CALL, callId, n)
    }

    fun cancelCallNotification(callId: String) = manager.cancel(TAG_CALL, callId.hashCode())

    fun showMissedCallNotification(callId: String, callerName: String, isVideo: Boolean, callerId: String) {
        val n = builder(MISSED_CHANNEL, callerName, if (isVideo) "Missed video call" else "Missed call")
            .setCategory(NotificationCompat.CATEGORY_MISSED_CALL)
            .setContentIntent(openApp(("missed:$callId").hashCode()) {})
            .build()
        post(TAG_MISSED, callId, n)
    }

    /**
     * Keys are not kept, so missed-call notifications are found by tag among this app's active
     * ones.
     */
    fun cancelAllMissedCallNotifications() {
        manager.activeNotifications.filter { it.tag == TAG_MISSED }.forEach { manager.cancel(it.tag, it.id) }
    }

    /**
     * The action and class-name literals must match CallActionReceiver.ACTION_DECLINE and the real
     * class names; renaming those classes won't update them.
     */
    private companion object {
        const val MESSAGES_CHANNEL_PREFIX = "typex_messages_v"
        const val CALLS_CHANNEL = "typex_calls"
        const val MISSED_CHANNEL = "typex_missed_calls"
        const val SOCIAL_CHANNEL = "typex_social"
        const val TAG_MESSAGE = "message"
        const val TAG_CALL = "call"
        const val TAG_MISSED = "missed_call"
        const val TAG_SOCIAL = "social"
        const val ACTION_DECLINE_CALL = "com.tortara.app.action.CALL_DECLINE"
        const val CALL_ACTION_RECEIVER = "com.tortara.app.service.CallActionReceiver"
        const val MAIN_ACTIVITY = "com.tortara.app.ui.MainActivity"
    }
}
