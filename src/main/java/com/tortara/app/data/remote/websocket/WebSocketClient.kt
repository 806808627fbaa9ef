/*
 * Keeps one authenticated OkHttp WebSocket to the home server. It turns inbound JSON frames into
 * WebSocketEvent values on a shared flow and turns outbound requests into JSON text frames.
 * connect() refreshes a near-expiry token on the IO scope and opens a socket with a fresh
 * listener, which sends the auth frame on open. Only an accepted auth reply moves the state to
 * CONNECTED, flushes queued frames, re-sends presence and starts the heartbeat. Close, failure,
 * auth rejection and heartbeat timeout all lead into scheduleReconnect's backoff loop, which calls
 * connect() again, while connectionLock guards the socket reference and the state changes made by
 * connect, disconnect and forceReconnect.
 */
package com.tortara.app.data.remote.websocket

import android.os.SystemClock
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.tortara.app.crypto.SecureKeyStorage
import app.federation.HomeServerManager
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import settings.AppSettings

@Singleton
class WebSocketClient @Inject constructor(
    private val okHttpClient: OkHttpClient,
    private val secureKeyStorage: SecureKeyStorage,
    @Named("refresh") private val refreshClient: OkHttpClient,
    private val appSettings: AppSettings,
    private val homeServer: HomeServerManager
) {
    /**
     * Used both to parse inbound frames and to serialize the outbound JsonObjects built by the
     * send methods.
     */
    private val gson = Gson()
    /**
     * Written only under connectionLock, by connect, disconnect and forceReconnect; isStale
     * compares callbacks against it. The send methods read it without the lock and send nothing
     * while it is null.
     */
    private var webSocket: WebSocket? = null
    /**
     * SupervisorJob keeps a failing child (an emit, a token refresh, the backoff loop) from
     * cancelling the others; the IO dispatcher suits the blocking refresh call made from these
     * coroutines.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val connectionLock = Any()

    // Auto-reconnect state
    private val reconnectAttempts = AtomicInteger(0)
    /**
     * Cleared by disconnect() and by an auth failure that cannot be fixed by a refresh; set again
     * by connect() and onNetworkAvailable(). The backoff loop checks it before and after each
     * delay.
     */
    @Volatile private var reconnectEnabled = true
    /**
     * Held for the whole life of one backoff loop so concurrent close, failure and timeout paths
     * start at most one loop; released in that loop's finally block.
     */
    private val reconnecting = AtomicBoolean(false)

    // Live-connection heartbeat. Pings every HEARTBEAT_INTERVAL_MS while open and
    // tracks inbound frames; if nothing arrives for ~2.5 intervals the socket is
    // treated as dead and reconnected.
    private var heartbeatJob: Job? = null
    /**
     * Uses elapsedRealtime so wall-clock changes cannot fake or hide a timeout; refreshed on open,
     * on every inbound frame and when a heartbeat starts.
     */
    @Volatile private var lastInboundAt: Long = 0L

    companion object {
        private const val TAG = "WebSocketClient"
        private const val MAX_RECONNECT_ATTEMPTS = 5
        /**
         * Backoff is min(1000 * 2^min(attempt-1, 5), 30000) ms: attempt 1 waits 1 s, 2 waits 2 s,
         * 5 waits 16 s, and from attempt 6 on the 32 s product is capped to 30 s.
         */
        private const val BASE_RECONNECT_DELAY_MS = 1_000L
        private const val MAX_RECONNECT_DELAY_MS = 30_000L
        /**
         * The dead-socket threshold derived from this is 30000 * 5 / 2 = 75000 ms without any
         * inbound frame.
         */
        private const val HEARTBEAT_INTERVAL_MS = 30_000L

        /** Refresh the JWT proactively when it has less than a day left. */
        private const val TOKEN_REFRESH_LEEWAY_SEC = 86_400L

    }

    /**
     * CONNECTED is set only after the server accepts the auth frame; RECONNECTING covers the time
     * a backoff loop is waiting between attempts.
     */
    enum class ConnectionState {
        DISCONNECTED, CONNECTING, CONNECTED, RECONNECTING
    }

    private val _connectionState = MutableStateFlow(ConnectionState.DISCONNECTED)
    val connectionState: StateFlow<ConnectionState> = _connectionState.asStateFlow()

    /**
     * No replay, so a collector sees only events emitted after it subscribes; up to 100 events
     * wait for slow collectors and older ones are dropped beyond that, so emit never suspends.
     */
    private val _events = MutableSharedFlow<WebSocketEvent>(
        replay = 0,
        extraBufferCapacity = 100,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val events: SharedFlow<WebSocketEvent> = _events.asSharedFlow()

    // Outbound frames sent before auth completes — replayed in handleAuthResponse.
    // Synchronized list since addition happens on the caller thread
    // and consumption on the WebSocket callback thread.
    private val pendingMessages = Collections.synchronizedList(mutableListOf<String>())

    // True once the server accepted the auth frame on the current socket.
    private val isAuthenticated = AtomicBoolean(false)

    // Allows one token refresh after an auth failure; reset on successful auth.
    private val refreshAttempted = AtomicBoolean(false)



    /**
     * The token chosen by prepareToken for the socket being opened; stored under connectionLock
     * right before newWebSocket so onOpen sends the matching token.
     */
    @Volatile private var authToken: String? = null

    // Last online state requested through setPresence. Re-applied after each auth
    // and by the heartbeat.
    @Volatile private var lastPresenceOnline = true

    /**
     * A new listener object is made for each socket; OkHttp calls it on its own threads, one
     * callback at a time per socket.
     */
    private fun createWebSocketListener(): WebSocketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            // Resetting here makes the next backoff sequence start again at 1 s once a socket has
            // opened at all.
            reconnectAttempts.set(0)
            lastInboundAt = SystemClock.elapsedRealtime()
            val t = authToken ?: return  // connect() stores the token before opening the socket
            val authMsg = JsonObject().apply {
                addProperty("type", "auth")
                addProperty("token", t)
            }
            // The auth frame is the first frame on a new socket; send() and sendRdvSub queue
            // everything else until the auth reply marks the socket authenticated.
            webSocket.send(gson.toJson(authMsg))
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            lastInboundAt = SystemClock.elapsedRealtime()
            // Frames are handled on the socket's callback thread one at a time, so events are
            // emitted in arrival order. tryEmit never fails with DROP_OLDEST.
            run {
                try {
                    val json = gson.fromJson(text, JsonObject::class.java)
                    // The type is read first so auth replies are consumed here and never reach the
                    // events flow.
                    val type = json.get("type")?.asString
                    when (type) {
                        "auth_response", "auth_success" -> {
                            // A missing "success" field counts as accepted, so a bare
                            // {"type":"auth_success"} authenticates; "auth_error" always counts as
                            // rejected.
                            val success = json.get("success")?.asBoolean ?: true
                            handleAuthResponse(success, webSocket)
                            return@run
                        }
                        "auth_error" -> {
                            handleAuthResponse(false, webSocket)
                            return@run
                        }
                    }

                    // parseEvent parses the text again; types it does not know still reach
                    // collectors as Unknown carrying the raw text.
                    val event = parseEvent(text)
                    _events.tryEmit(event)
                } catch (e: Exception) {
                    // Malformed frames are ignored.
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // The server's close is answered (OkHttp reports onClosed only then), and onClosed handles it.
            webSocket.close(1000, null)
        }

        // Identity check under the lock: once disconnect or forceReconnect has nulled or replaced
        // webSocket, the old socket's late close or failure cannot reset state or start a
        // reconnect for the new one.
        private fun isStale(ws: WebSocket): Boolean = synchronized(connectionLock) {
            ws !== this@WebSocketClient.webSocket
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            if (isStale(webSocket)) return
            _connectionState.value = ConnectionState.DISCONNECTED
            isAuthenticated.set(false)
            stopHeartbeat()
            // onClosed is not a suspend function, so the Disconnected event is emitted from the
            // scope.
            scope.launch {
                _events.emit(WebSocketEvent.Disconnected(code, reason))
            }
            // Returns at once when reconnects are disabled, no token is stored, or a backoff loop
            // is already running.
            scheduleReconnect("closed code=$code")
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (isStale(webSocket)) return
            _connectionState.value = ConnectionState.DISCONNECTED
            isAuthenticated.set(false)
            stopHeartbeat()
            scope.launch {
                // Collectors always get a non-null message, with a fixed text when the throwable
                // carries none.
                _events.emit(WebSocketEvent.Error(t.message ?: "Unknown error"))
            }
            scheduleReconnect("failure: ${t.message}")
        }

        private fun handleAuthResponse(success: Boolean, ws: WebSocket) {
            if (success) {
                // A successful auth re-arms the single refresh allowed after the next rejection.
                refreshAttempted.set(false)
                isAuthenticated.set(true)
                _connectionState.value = ConnectionState.CONNECTED
                // Runs after CONNECTED and isAuthenticated are set because setPresence sends only
                // in that state; it re-applies the last requested presence to the new session.
                setPresence(lastPresenceOnline)
                // The heartbeat is bound to this socket, so its pings and its timeout close always
                // target the socket that authenticated.
                startHeartbeat(ws)
                // Iterating a synchronizedList needs the list's own lock; queued frames go out in
                // the order they were added and the queue is emptied.
                synchronized(pendingMessages) {
                    pendingMessages.forEach { ws.send(it) }
                    pendingMessages.clear()
                }
                scope.launch { _events.emit(WebSocketEvent.Connected) }
            } else {
                isAuthenticated.set(false)
                // Closing this socket still leads to its onClosed callback, which passes through
                // scheduleReconnect's gates.
                ws.close(1000, "Auth failed")
                // Try one token refresh; a second failure before a successful auth
                // stops reconnecting.
                if (refreshAttempted.compareAndSet(false, true)) {
                    // The refresh is a blocking HTTP call, so it runs on the IO scope instead of
                    // the socket callback thread.
                    scope.launch {
                        // The token is read again from storage; with none stored, newToken stays
                        // null and reconnects are disabled.
                        val oldToken = secureKeyStorage.getAuthToken()
                        val newToken = oldToken?.let { refreshAuthToken(it) }
                        // Set before connect() because connect() returns early while the state is
                        // CONNECTING or CONNECTED.
                        _connectionState.value = ConnectionState.DISCONNECTED
                        if (newToken != null) {
                            reconnectAttempts.set(0)
                            connect()
                        } else {
                            // Refresh failed or no token exists: reconnects stay off until
                            // connect() or onNetworkAvailable() enables them again.
                            reconnectEnabled = false
                        }
                    }
                } else {
                    // Second rejection before any successful auth: the client stops reconnecting
                    // instead of looping on a token the server refuses.
                    _connectionState.value = ConnectionState.DISCONNECTED
                    reconnectEnabled = false
                }
            }
        }
    }

    // Parse extension: missing fields fall through to "".
    private fun JsonObject?.str(key: String): String =
        this?.get(key)?.asString ?: ""

    /** Like [str] but also treats JsonNull as absent. */
    private fun JsonObject?.nonNullStr(key: String): String =
        this?.get(key)?.takeUnless { it.isJsonNull }?.asString ?: ""

    /** First readable string among the given keys; absent, JsonNull or unreadable values fall through to the next key. */
    private fun parseStr(d: JsonObject?, vararg keys: String): String? {
        // Example: with keys ("senderId", "sender_id") and data
        // {"senderId":null,"sender_id":"u1"}, the null is skipped and "u1" is returned; an object
        // or array value makes asString throw, so runCatching moves on to the next key.
        for (k in keys) {
            val el = d?.get(k)
            if (el != null && !el.isJsonNull) runCatching { return el.asString }
        }
        return null
    }

    /**
     * Same key fallback as parseStr; Gson's asInt also accepts a numeric string such as "12",
     * while a non-numeric value falls through to the next key.
     */
    private fun parseInt(d: JsonObject?, vararg keys: String): Int? {
        for (k in keys) {
            val el = d?.get(k)
            if (el != null && !el.isJsonNull) runCatching { return el.asInt }
        }
        return null
    }

    /**
     * Throws on malformed JSON or unexpected field types; onMessage catches that and drops the
     * frame.
     */
    private fun parseEvent(raw: String): WebSocketEvent {
        val json = gson.fromJson(raw, JsonObject::class.java)
        // Frames without a "type" field are passed through as Unknown instead of being dropped.
        val type = json.get("type")?.asString ?: return WebSocketEvent.Unknown(raw)

        // Null when "data" is absent; a "data" that is not an object makes this throw, so the
        // whole frame is dropped by onMessage.
        val d: JsonObject? = json.getAsJsonObject("data")

        return when (type) {
            "new_message" -> WebSocketEvent.NewMessage(
                messageId = parseStr(d, "id") ?: "",
                senderId = parseStr(d, "senderId", "sender_id"),
                receiverId = parseStr(d, "receiverId", "receiver_id") ?: "",
                chatId = parseStr(d, "chatId", "chat_id") ?: "",
                payload = parseStr(d, "payload"),
                sealedPackage = parseStr(d, "sealedPackage", "sealed_package"),
                encryptedData = parseStr(d, "encryptedData"),
                iv = parseStr(d, "iv"),
                signature = parseStr(d, "signature"),
                ephemeralPublicKey = parseStr(d, "ephemeralPublicKey"),
                senderBackup = parseStr(d, "senderBackup"),
                senderBackupIv = parseStr(d, "senderBackupIv"),
                type = parseStr(d, "type") ?: "text",
                sequenceNumber = parseInt(d, "sequenceNumber"),
                createdAt = parseStr(d, "createdAt", "created_at") ?: "",
                fileId = parseStr(d, "fileId", "file_id")
            )

            "typing" -> WebSocketEvent.TypingStatus(
                userId = d.str("userId"),
                isTyping = d?.get("isTyping")?.asBoolean ?: false
            )

            // The bare types read top-level snake_case fields; the "call_" types read camelCase fields from data.
            "offer", "call_offer" -> WebSocketEvent.IncomingCallOffer(
                callId = if (type == "offer") json.str("call_id") else d.str("callId"),
                fromUserId = if (type == "offer") json.str("from_user_id") else d.str("fromUserId"),
                sdp = if (type == "offer") json.str("sdp") else d.str("sdp"),
                isVideo = if (type == "offer") json.str("call_type") == "video"
                          else d?.get("isVideo")?.asBoolean ?: false
            )
            "call_accepted", "call_accept" -> {
                // Prefers camelCase data fields, then the top-level snake_case field, and uses ""
                // when neither exists, so both message shapes are accepted under either type name.
                val callId = d?.get("callId")?.asString
                    ?: json.get("call_id")?.asString ?: ""
                val senderId = d?.get("senderId")?.asString
                    ?: d?.get("fromUserId")?.asString
                    ?: json.get("from_user_id")?.asString ?: ""
                WebSocketEvent.CallAccepted(callId = callId, senderId = senderId)
            }
            "answer", "call_answer" -> WebSocketEvent.IncomingCallAnswer(
                callId = if (type == "answer") json.str("call_id") else d.str("callId"),
                fromUserId = if (type == "answer") json.str("from_user_id") else d.str("fromUserId"),
                sdp = if (type == "answer") json.str("sdp") else d.str("sdp")
            )
            "ice", "ice_candidate" -> {
                // For "ice" the candidate fields sit in a top-level "candidate" object; for
                // "ice_candidate" they sit flat in data. A missing sdpMLineIndex becomes 0.
                val cand: JsonObject? = if (type == "ice") json.getAsJsonObject("candidate") else null
                WebSocketEvent.IncomingIceCandidate(
                    callId = if (type == "ice") json.str("call_id") else d.str("callId"),
                    fromUserId = if (type == "ice") json.str("from_user_id") else d.str("fromUserId"),
                    candidate = if (type == "ice") cand.str("candidate") else d.str("candidate"),
                    sdpMid = (if (type == "ice") cand?.get("sdpMid")?.asString else d?.get("sdpMid")?.asString),
                    sdpMLineIndex = (if (type == "ice") cand?.get("sdpMLineIndex")?.asInt else d?.get("sdpMLineIndex")?.asInt) ?: 0
                )
            }
            "hangup", "call_hangup" -> WebSocketEvent.IncomingHangup(
                callId = if (type == "hangup") json.str("call_id") else d.str("callId"),
                fromUserId = if (type == "hangup") json.str("from_user_id") else d.str("fromUserId")
            )
            "call_rejected" -> WebSocketEvent.CallRejected(
                callId = d.str("callId"),
                senderId = d?.get("senderId")?.asString
                    ?: d?.get("fromUserId")?.asString ?: ""
            )
            "call_ended" -> WebSocketEvent.CallEnded(
                callId = d.str("callId"),
                senderId = d?.get("senderId")?.asString
                    ?: d?.get("fromUserId")?.asString ?: ""
            )
            "contact_request" -> WebSocketEvent.ContactRequest(
                requestId = d.nonNullStr("requestId"),
                fromId = d.nonNullStr("fromId")
            )
            "contact_request_accepted" -> WebSocketEvent.ContactRequestAccepted(
                byId = d.nonNullStr("byId"),
                chatId = d.nonNullStr("chatId")
            )
            "online_status" -> WebSocketEvent.OnlineStatus(
                userId = d.str("userId"),
                isOnline = d?.get("isOnline")?.asBoolean ?: false
            )
            "online_statuses" -> {
                // A missing or null statuses object yields an empty map rather than an error.
                val statusesObj = d?.getAsJsonObject("statuses")
                val statusMap = mutableMapOf<String, Boolean>()
                // Each entry is read on its own, so one non-boolean value drops only that user
                // instead of the whole update.
                statusesObj?.entrySet()?.forEach { (userId, value) ->
                    runCatching { statusMap[userId] = value.asBoolean }
                }
                WebSocketEvent.OnlineStatuses(statuses = statusMap)
            }
            "rdv_msg" -> WebSocketEvent.RendezvousMessage(
                rid = d.str("rid"),
                seq = d?.get("seq")?.asLong ?: 0L,
                sealedPayload = d.str("sealed_payload"),
                kind = d?.get("kind")?.asString ?: "message"
            )
            "message_read" -> WebSocketEvent.MessageRead(
                messageId = d.str("messageId"),
                chatId = d.str("chatId")
            )

            else -> WebSocketEvent.Unknown(raw)
        }
    }

    // Refreshes a JWT that expires within TOKEN_REFRESH_LEEWAY_SEC (or already has)
    // before the WebSocket is opened with it; falls back to the current token.
    private fun prepareToken(): String? {
        // No stored token means connect() gives up and returns to DISCONNECTED.
        val token = secureKeyStorage.getAuthToken() ?: return null
        val exp = tokenExpEpoch(token)
        val nowSec = System.currentTimeMillis() / 1000
        // Example: exp one hour ahead gives 3600 < 86400, so it refreshes; an already expired exp
        // gives a negative difference and also refreshes; a token with no readable exp is used as
        // is. A failed refresh falls back to the current token.
        return if (exp != null && exp - nowSec < TOKEN_REFRESH_LEEWAY_SEC) {
            refreshAuthToken(token) ?: token
        } else token
    }

    /**
     * Only the payload segment is base64url-decoded to read the exp claim; a token with fewer than
     * two segments, bad encoding, bad JSON, or exp of 0 or missing yields null.
     */
    private fun tokenExpEpoch(jwt: String): Long? = runCatching {
        val parts = jwt.split(".")
        if (parts.size < 2) return@runCatching null
        val payload = String(
            android.util.Base64.decode(parts[1], android.util.Base64.URL_SAFE or
                    android.util.Base64.NO_WRAP or android.util.Base64.NO_PADDING),
            Charsets.UTF_8
        )
        org.json.JSONObject(payload).optLong("exp", 0).takeIf { it > 0 }
    }.getOrNull()

    /**
     * Blocking POST with an empty body and the old token as bearer; call it only from a background
     * thread.
     */
    private fun refreshAuthToken(token: String): String? {
        return try {
            val request = Request.Builder()
                .url("${homeServer.currentUrl()}/api/auth/refresh")
                .post(ByteArray(0).toRequestBody(null))
                .header("Authorization", "Bearer $token")
                .build()
            // Only a 2xx reply whose JSON has a non-empty "token" counts; that token is saved to
            // storage before being returned. Any other reply or any exception returns null.
            refreshClient.newCall(request).execute().use { resp ->
                if (resp.isSuccessful) {
                    val body = resp.body?.string() ?: return null
                    org.json.JSONObject(body).optString("token")
                        .takeIf { it.isNotEmpty() }
                } else null
            }?.also { newToken -> secureKeyStorage.saveAuthToken(newToken) }
        } catch (e: Exception) {
            null
        }
    }


        /**
         * Runs a backoff loop that calls connect() until a socket is CONNECTING or CONNECTED or
         * reconnects are disabled.
         */
        private fun scheduleReconnect(reason: String) {
        if (!reconnectEnabled) return
        // Without a token every attempt would fail — wait for an explicit connect().
        if (secureKeyStorage.getAuthToken() == null) return
        // Only the caller that flips the flag starts a loop; later triggers return while it runs.
        if (!reconnecting.compareAndSet(false, true)) return

        _connectionState.value = ConnectionState.RECONNECTING
        scope.launch {
            try {
                // connect() sets CONNECTING synchronously, so the loop usually exits after one
                // attempt; if that socket later fails, its callback starts a new loop, and
                // reconnectAttempts keeps climbing, so the delays keep growing.
                while (
                    reconnectEnabled &&
                    _connectionState.value != ConnectionState.CONNECTED &&
                    _connectionState.value != ConnectionState.CONNECTING
                ) {
                    // Not reset per loop; only onOpen, ensureConnected, forceReconnect,
                    // onNetworkAvailable and a successful refresh reset it.
                    val attempt = reconnectAttempts.incrementAndGet()
                    val delayMs = min(
                        BASE_RECONNECT_DELAY_MS * (1L shl (attempt - 1).coerceAtMost(5)),
                        MAX_RECONNECT_DELAY_MS
                    )
                    delay(delayMs)
                    // Rechecked after the sleep so a disconnect() during the delay stops the loop
                    // before another connect.
                    if (!reconnectEnabled) return@launch

                    // Failover: from the second attempt on, advance to the next
                    // candidate server so the following connect() tries another one.
                    if (attempt >= 2 && homeServer.candidateUrls().size > 1) {
                        // Attempt 1 retries the current server; from attempt 2 on, each attempt
                        // moves to the next candidate when more than one exists.
                        homeServer.candidateIndex.incrementAndGet()
                    }
                    // Returns early without a stored token, or if another path already moved the
                    // state to CONNECTING or CONNECTED.
                    connect()
                    // Give connect() time to finish before the next attempt so
                    // attempts don't pile up.
                    delay(2_500)
                }
            } finally {
                // Released even when the loop ends by return or cancellation, so a later close or
                // failure can start a new loop.
                reconnecting.set(false)
            }
        }
    }

    // Periodic ping that doubles as a dead-socket detector.
    //
    // Each tick while connected:
    //   1. Checks how long it has been since any inbound frame.
    //   2. If older than 2.5 heartbeat intervals, force-closes with code 4000
    //      and schedules a reconnect.
    //   3. Otherwise sends a JSON {type:"ping"} text frame.
    private fun startHeartbeat(ws: WebSocket) {
        // Cancels any earlier heartbeat so only one runs per client.
        stopHeartbeat()
        // Resetting avoids an instant timeout caused by a timestamp left from an earlier socket.
        lastInboundAt = SystemClock.elapsedRealtime()
        heartbeatJob = scope.launch {
            while (isActive) {
                delay(HEARTBEAT_INTERVAL_MS)
                // While not CONNECTED the tick does nothing, but the job keeps running.
                if (_connectionState.value != ConnectionState.CONNECTED) continue

                val ageMs = SystemClock.elapsedRealtime() - lastInboundAt
                // Example: last frame at t=0, ticks at 30, 60 and 90 s; ages 30 and 60 s pass, and
                // 90 s exceeds 75 s, so the socket is dropped at the third tick.
                if (ageMs > HEARTBEAT_INTERVAL_MS * 5 / 2) {
                    // No server frame in ~2.5 heartbeats — treat the socket as dead
                    // and schedule the reconnect backoff.
                    runCatching { ws.close(4000, "heartbeat timeout") }
                    // State is set here directly; the later onClosed for this same socket is not
                    // stale, but scheduleReconnect's flag keeps it from starting a second loop
                    // while this one runs.
                    _connectionState.value = ConnectionState.DISCONNECTED
                    isAuthenticated.set(false)
                    // This cancels the job it runs in; the return below ends the loop without
                    // waiting for that cancellation.
                    stopHeartbeat()
                    scheduleReconnect("heartbeat-timeout")
                    return@launch
                }

                val pingMsg = JsonObject().apply { addProperty("type", "ping") }
                // Send failures are ignored here; a truly dead socket shows up as the inbound-age
                // timeout on a later tick.
                runCatching { ws.send(gson.toJson(pingMsg)) }
                // Re-assert online presence while it is the requested state.
                if (lastPresenceOnline) setPresence(true)
            }
        }
    }

    private fun stopHeartbeat() {
        heartbeatJob?.cancel()
        heartbeatJob = null
    }

    /**
     * Two phases: a synchronous gate that claims CONNECTING, then a coroutine that prepares the
     * token and opens the socket.
     */
    fun connect() {
        synchronized(connectionLock) {
            val current = _connectionState.value
            // DISCONNECTED and RECONNECTING both pass, which lets a caller start an attempt before
            // a running backoff delay ends.
            if (current == ConnectionState.CONNECTED || current == ConnectionState.CONNECTING) return
            if (secureKeyStorage.getAuthToken() == null) return
            _connectionState.value = ConnectionState.CONNECTING
            // Not authenticated until the new socket's auth response arrives.
            isAuthenticated.set(false)
            // An explicit connect re-enables reconnects that were turned off by disconnect() or by
            // auth failure.
            reconnectEnabled = true
        }
        scope.launch {
            // The state goes back to DISCONNECTED without scheduling a reconnect, since no token
            // is stored.
            val t = prepareToken() ?: run {
                _connectionState.value = ConnectionState.DISCONNECTED
                return@launch
            }
            synchronized(connectionLock) {
                // Bail if disconnect() arrived while we were refreshing the token
                // (or if another caller already moved past CONNECTING).
                if (_connectionState.value != ConnectionState.CONNECTING) return@launch
                authToken = t
                // Use the current server's configured WebSocket endpoint, or the default one.
                val serverConf = homeServer.directory.findServer(homeServer.domain)
                // Falls back to the built-in endpoint when the directory has no entry for the
                // current domain or its ws value is blank.
                val wsBase = serverConf?.ws?.takeIf { it.isNotBlank() } ?: "wss://relay.example/ws"
                val request = Request.Builder().url(wsBase).build()
                // Each socket gets a fresh listener. Close and failure callbacks from a socket that
                // was closed or replaced here are ignored.
                webSocket = okHttpClient.newWebSocket(request, createWebSocketListener())
            }
        }
    }

    /**
     * Closing and nulling the reference under the lock makes this socket's close callback stale,
     * so no reconnect follows; queued frames stay queued for the next session.
     */
    fun disconnect() {
        synchronized(connectionLock) {
            reconnectEnabled = false
            stopHeartbeat()
            webSocket?.close(1000, "User disconnected")
            webSocket = null
            _connectionState.value = ConnectionState.DISCONNECTED
            isAuthenticated.set(false)
        }
    }

    /** Connects when disconnected; when already connected, sends a presence ping. */
    fun ensureConnected() {
        // The decision is made under the lock, but connect() is called after it is released
        // because connect() takes the same lock.
        val shouldConnect = synchronized(connectionLock) {
            when (_connectionState.value) {
                ConnectionState.CONNECTED -> {
                    // Socket alive — refresh presence server-side.
                    sendPresencePing()
                    false
                }
                ConnectionState.CONNECTING, ConnectionState.RECONNECTING -> false
                ConnectionState.DISCONNECTED -> {
                    // A manual wake-up restarts the backoff from 1 s.
                    reconnectAttempts.set(0)
                    true
                }
            }
        }
        if (shouldConnect) connect()
    }

    /** Drops the current socket and reconnects fresh. */
    fun forceReconnect() {
        // Unlike disconnect(), this does not clear reconnectEnabled; the old socket's callbacks
        // become stale because the reference is nulled.
        synchronized(connectionLock) {
            reconnectAttempts.set(0)
            stopHeartbeat()
            webSocket?.close(1000, "Force reconnect")
            webSocket = null
            _connectionState.value = ConnectionState.DISCONNECTED
            isAuthenticated.set(false)
        }
        // State is DISCONNECTED here, so connect() passes its gate unless another thread claimed
        // CONNECTING first.
        connect()
    }

    /**
     * Emits into the same flow as server events, so collectors cannot tell injected events from
     * received ones.
     */
    suspend fun injectEvent(event: WebSocketEvent) {
        _events.emit(event)
    }

    /** Network-recovery path: re-enable reconnects, reset the counter, reconnect if needed. */
    fun onNetworkAvailable() {
        // Without a token nothing changes, including reconnectEnabled.
        if (secureKeyStorage.getAuthToken() == null) return
        synchronized(connectionLock) {
            reconnectEnabled = true
            reconnectAttempts.set(0)
        }
        // A RECONNECTING state also calls connect(); the backoff loop then sees CONNECTING and
        // exits after its current delay.
        when (_connectionState.value) {
            ConnectionState.CONNECTED, ConnectionState.CONNECTING -> Unit
            else -> connect()
        }
    }

    /**
     * Frames sent before auth completes are queued with no size limit and replayed by the next
     * successful auth.
     */
    fun send(event: WebSocketEvent) {
        val jsonMsg = gson.toJson(event.toJsonObject())
        if (_connectionState.value == ConnectionState.CONNECTED && isAuthenticated.get()) {
            webSocket?.send(jsonMsg)
        } else {
            pendingMessages.add(jsonMsg)
        }
    }

        /** Pre-encrypted by the caller; sent unchanged. */
    fun sendMessage(receiverId: String, encryptedPayload: String, messageId: String? = null) {
        send(WebSocketEvent.SendMessage(receiverId, encryptedPayload, messageId))
    }

    fun sendTyping(userId: String, isTyping: Boolean) {
        send(WebSocketEvent.Typing(userId, isTyping))
    }

    /**
     * An empty list sends nothing. Otherwise the frame looks like
     * {"type":"rdv_sub","data":{"rids":["a","b"]}} and is queued under the same rule as send().
     */
    fun sendRdvSub(rids: List<String>) {
        if (rids.isEmpty()) return
        val msg = JsonObject().apply {
            addProperty("type", "rdv_sub")
            add("data", JsonObject().apply {
                add("rids", gson.toJsonTree(rids))
            })
        }
        if (_connectionState.value == ConnectionState.CONNECTED && isAuthenticated.get()) {
            webSocket?.send(gson.toJson(msg))
        } else {
            pendingMessages.add(gson.toJson(msg))
        }
    }

    fun sendCallOffer(callId: String, toUserId: String, sdp: String, isVideo: Boolean = false) {
        send(WebSocketEvent.SendCallOffer(callId, toUserId, sdp, isVideo))
    }

    fun sendCallAnswer(callId: String, toUserId: String, sdp: String, isVideo: Boolean = false) {
        send(WebSocketEvent.SendCallAnswer(callId, toUserId, sdp, isVideo))
    }

    fun sendIceCandidate(callId: String, toUserId: String, candidate: String, sdpMid: String?, sdpMLineIndex: Int) {
        send(WebSocketEvent.IceCandidate(callId, toUserId, candidate, sdpMid, sdpMLineIndex))
    }

    fun sendHangup(callId: String, toUserId: String) {
        send(WebSocketEvent.Hangup(callId, toUserId))
    }

    /**
     * Sent only while CONNECTED; otherwise the frame is discarded rather than queued.
     */
    fun sendCallReject(callId: String, toUserId: String) {
        val msg = JsonObject().apply {
            addProperty("type", "call_reject")
            add("data", JsonObject().apply {
                addProperty("callId", callId)
                addProperty("toUserId", toUserId)
            })
        }
        if (_connectionState.value == ConnectionState.CONNECTED) {
            webSocket?.send(gson.toJson(msg))
        }
    }

    /**
     * Same rule as sendCallReject: sent only while CONNECTED, otherwise discarded.
     */
    fun sendCallEnd(callId: String, toUserId: String) {
        val msg = JsonObject().apply {
            addProperty("type", "call_end")
            add("data", JsonObject().apply {
                addProperty("callId", callId)
                addProperty("toUserId", toUserId)
            })
        }
        if (_connectionState.value == ConnectionState.CONNECTED) {
            webSocket?.send(gson.toJson(msg))
        }
    }

    /** Tells the caller that the incoming call was accepted. */
    fun sendCallAccept(callId: String, toUserId: String) {
        // Same rule as sendCallReject: sent only while CONNECTED, otherwise discarded.
        val msg = JsonObject().apply {
            addProperty("type", "call_accept")
            add("data", JsonObject().apply {
                addProperty("callId", callId)
                addProperty("toUserId", toUserId)
            })
        }
        if (_connectionState.value == ConnectionState.CONNECTED) {
            webSocket?.send(gson.toJson(msg))
        }
    }

    /** `online = false` broadcasts "appear offline"; the AND applies the
     *  user's "show online status" preference so disabling it also
     *  flips the broadcast to false. Not sent while not connected and authenticated. */
    fun setPresence(online: Boolean) {
        // Stored even when nothing is sent, so handleAuthResponse and the heartbeat can apply it
        // later.
        lastPresenceOnline = online
        if (_connectionState.value == ConnectionState.CONNECTED && isAuthenticated.get()) {
            // The preference defaults to showing online status when it has never been set.
            val showOnline = appSettings.prefs.getBoolean("show_online_status", true)
            // Example: online=true with show_online_status=false sends {"online":false};
            // online=false always sends false.
            val effective = online && showOnline
            val msg = JsonObject().apply {
                addProperty("type", "presence")
                add("data", JsonObject().apply { add("online", JsonPrimitive(effective)) })
            }
            webSocket?.send(gson.toJson(msg))
        }
    }

    /**
     * Keep-alive presence ping from ensureConnected; unlike setPresence it sends nothing at all
     * when the preference is off.
     */
    fun sendPresencePing() {
        val showOnline = appSettings.prefs.getBoolean("show_online_status", true)
        if (!showOnline) return
        if (_connectionState.value == ConnectionState.CONNECTED && isAuthenticated.get()) {
            val msg = JsonObject().apply {
                addProperty("type", "ping")
                add("presence", JsonPrimitive(true))
            }
            webSocket?.send(gson.toJson(msg))
        }
    }

    /** Chat read receipt; `senderId` is the original message sender. */
    fun sendMessageRead(messageId: String, senderId: String, chatId: String) {
        // Read receipts are not queued: while not connected and authenticated the receipt is
        // discarded.
        if (_connectionState.value == ConnectionState.CONNECTED && isAuthenticated.get()) {
            val msg = JsonObject().apply {
                addProperty("type", "message_read")
                add("data", JsonObject().apply {
                    addProperty("messageId", messageId)
                    addProperty("senderId", senderId)
                    addProperty("chatId", chatId)
                })
            }
            webSocket?.send(gson.toJson(msg))
        }
    }
}
