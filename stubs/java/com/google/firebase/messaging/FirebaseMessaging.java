/*
 * Stand-in for Firebase Cloud Messaging's client (Google's push service can't be had here): it hands
 * out a registration token for this process; delivery goes through FirebaseMessagingService below.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;

    /**
     * A new token each process, unlike FCM, which keeps an app's token across restarts.
     */
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
