/*
 * Handles voice and video calls. Call events arrive over the WebSocket, or as sealed-sender
 * rendezvous messages, and become CallSignal values on two shared flows. Offers, answers, ICE
 * candidates and control signals from this device go out over whichever channel the peer supports.
 * Signaling payloads are encrypted per peer using keys that setPeerKeys fetches into a 100-entry
 * cache, so encrypting or decrypting for a peer needs that call to have succeeded first. Call
 * history is a StateFlow capped at 100 entries, written to a JSON file only after the startup load
 * has merged the saved copy in. A new offer rings and notifies once per call id, and a timer stops
 * the ring.
 */
package com.tortara.app.data.repository

import android.util.AtomicFile
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tortara.app.crypto.MessageEncryption
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.data.remote.api.RendezvousApi
import com.tortara.app.data.remote.api.RendezvousSendRequest
import com.tortara.app.data.remote.api.UserApi
import com.tortara.app.data.remote.websocket.WebSocketClient
import com.tortara.app.data.remote.websocket.WebSocketEvent
import com.tortara.app.domain.model.Call
import com.tortara.app.domain.model.CallSignal
import com.tortara.app.domain.model.CallStatus
import com.tortara.app.domain.model.IceCandidate
import com.tortara.app.domain.model.PeerKeyChangedException
import com.tortara.app.domain.repository.CallRepository
import com.tortara.app.service.CallSoundManager
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.lang.reflect.Type
import java.time.Instant
import java.util.Arrays
import java.util.Collections
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Held as a singleton, so the call in progress, the ring timer, the key cache and the id sets
 * below are shared by every caller of this repository.
 */
@Singleton
class CallRepositoryImpl @Inject constructor(
    private val webSocketClient: WebSocketClient,
    private val messageEncryption: MessageEncryption,
    private val secureKeyStorage: SecureKeyStorage,
    private val userApi: UserApi,
    private val rendezvousApi: RendezvousApi,
    private val notificationHelper: com.tortara.app.service.NotificationHelper,
    private val userDao: com.tortara.app.data.local.dao.UserDao,
    @ApplicationContext private val context: android.content.Context,
    private val callSoundManager: CallSoundManager
) : CallRepository {

    companion object {
        /**
         * Log tag used for the warning about a re-delivered offer.
         */
        private const val TAG = "CallRepository"
        // Stop ringing if the call is neither answered nor declined within this time.
        private const val RINGING_TIMEOUT_MS = 60_000L
    }

    /**
     * One Gson instance serves the signaling envelopes, the ICE candidate JSON, the rendezvous
     * payloads and the history file.
     */
    private val gson = Gson()
    /**
     * SupervisorJob keeps one failing child, such as a missed-call push, from cancelling the
     * long-running history and WebSocket collectors started in init.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * With replay 1, a collector that subscribes after an offer arrived still receives the latest
     * offer. The extra buffer of 10 lets emit return without waiting for slow collectors.
     */
    private val _incomingCalls = MutableSharedFlow<CallSignal>(replay = 1, extraBufferCapacity = 10)
    override val incomingCalls: SharedFlow<CallSignal> = _incomingCalls.asSharedFlow()

    /**
     * With replay 32, a late collector receives the most recent 32 signals, for example an offer
     * plus the ICE candidates that followed it before the collector subscribed.
     */
    private val _callSignals = MutableSharedFlow<CallSignal>(replay = 32, extraBufferCapacity = 50)
    override val callSignals: SharedFlow<CallSignal> = _callSignals.asSharedFlow()

    // Call history, persisted to `call_history.json`. Missed calls we ring for are
    // recorded here, and in-app call create/accept/end updates it.
    private val _callHistory = MutableStateFlow<List<Call>>(emptyList())
    /**
     * Exposed read-only; every change to _callHistory also reaches persistCallHistory through the
     * collector in init.
     */
    override val callHistoryFlow: Flow<List<Call>> = _callHistory.asStateFlow()
    /**
     * Id of the call this device is placing or is in. initiateCall and acceptCall set it. It is
     * cleared when that id is rejected, ended or hung up. dispatchOffer compares against it to
     * tell a re-offer from a busy case.
     */
    @Volatile private var currentCallId: String? = null
    /**
     * At most one ringing timeout is pending; startIncomingRing cancels the previous job before
     * replacing it.
     */
    @Volatile private var ringTimeoutJob: Job? = null

    // False until the persisted call history has loaded from disk. Guards
    // persistCallHistory() against the startup race: _callHistory starts
    // EMPTY, and persisting it before the load coroutine finishes would
    // overwrite call_history.json with []. See persistCallHistory().
    @Volatile private var historyLoaded = false

    /**
     * The value pair is the hex-decoded public key first and the X25519 key second. With
     * accessOrder false the eldest entry is the earliest inserted, not the least recently read.
     * For example, inserting the 101st user evicts the first one added, even if that user was read
     * a moment ago.
     */
    private val peerKeysCacheInternal = object : LinkedHashMap<String, Pair<ByteArray, ByteArray>>(100, 0.75f, false) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Pair<ByteArray, ByteArray>>): Boolean {
            // Eviction happens once the size passes 100. The evicted entry's key bytes are
            // zero-filled before the map drops it.
            val drop = size > 100
            if (drop) {
                try {
                    Arrays.fill(eldest.value.first, 0)
                    Arrays.fill(eldest.value.second, 0)
                } catch (_: Exception) {
                }
            }
            return drop
        }
    }

    /**
     * LinkedHashMap is not thread-safe, so every read and write goes through the three
     * peerKeysCache helpers, which lock on this object.
     */
    private val peerKeysCacheLock = Object()
    /**
     * Call ids whose later offers are ignored. Ids are added when a call is blocked,
     * busy-rejected, rejected, ended or hung up.
     */
    private val handledCallIds: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())
    /**
     * Call ids that have already produced a history row, notification and ring; markCallNotified
     * uses it so a re-delivered offer does none of these again.
     */
    private val notifiedCallIds: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())
    /**
     * Peers whose fetched keys reported a crypto version of at least "v3". Signals to these peers
     * go through rendezvous. The shown code only adds entries here, so a peer stays flagged for
     * the life of the process.
     */
    private val ratchetCapablePeers: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

    // Unread missed-call counts, audio and video kept separately.
    override val unreadMissedAudio: StateFlow<Int> =
        _callHistory.map { list -> list.count { it.status == CallStatus.MISSED && !it.isRead && !it.isVideo } }
            .stateIn(scope, SharingStarted.Eagerly, 0)
    /**
     * Both counts are recomputed on every history change. Eager sharing keeps a current value even
     * before anyone collects.
     */
    override val unreadMissedVideo: StateFlow<Int> =
        _callHistory.map { list -> list.count { it.status == CallStatus.MISSED && !it.isRead && it.isVideo } }
            .stateIn(scope, SharingStarted.Eagerly, 0)

    /**
     * The order of steps here matters: the load is merged before historyLoaded is set, and
     * persistence starts only after that.
     */
    init {
        // Restore call history from disk so it survives an app restart.
        scope.launch {
            val loaded = loadPersistedCallHistory()
            if (loaded.isNotEmpty()) {
                // Entries already in memory win, because WebSocket events can add calls before the
                // load finishes. Loaded rows with an id already present are dropped, and the
                // result is capped at 100. Example: 3 live entries plus 100 loaded gives the 3
                // live ones followed by the first 97 loaded.
                _callHistory.update { current ->
                    val ids = current.map { it.id }.toSet()
                    (current + loaded.filterNot { it.id in ids }).take(100)
                }
            }
            // Only now is it safe to persist: the on-disk history is merged
            // into _callHistory, so writing it back can no longer stomp it.
            historyLoaded = true
            // A StateFlow emits its current value at once, so the merged list is written
            // immediately and again on each change. This collect never returns, so the coroutine
            // lasts as long as the scope.
            _callHistory.collect { persistCallHistory(it) }
        }
        // The WebSocket collector runs concurrently with the load coroutine above, which is why
        // the merge has to keep entries added in the meantime.
        observeWebSocketEvents()
    }

    /**
     * The file lives in the app's private files directory.
     */
    private fun callHistoryFile(): File = File(context.filesDir, "call_history.json")

    private fun observeWebSocketEvents() {
        scope.launch {
            // Events are handled one after another in this single coroutine. A slow dispatch, such
            // as setPeerKeys retrying with 500 ms pauses, delays every later event.
            webSocketClient.events.collect { event -> dispatchCallEvent(event) }
        }
    }

    private fun addToCallHistory(call: Call) {
        // Newest first. Capping at 100 drops the oldest entries from the end.
        _callHistory.update { (listOf(call) + it).take(100) }
    }

    /**
     * Updates the status of an existing entry and stamps endedAt. It never inserts, and an unknown
     * id leaves the list unchanged.
     */
    private fun addToCallHistory(id: String, status: CallStatus) {
        _callHistory.update { list ->
            val idx = list.indexOfFirst { it.id == id }
            if (idx < 0) list else list.toMutableList().also {
                it[idx] = it[idx].copy(status = status, endedAt = Instant.now())
            }
        }
    }

    /**
     * Returns null for a blank blob, for a sender with no cached keys, for an envelope that is not
     * a JSON object or lacks a field, for a decryption error, or for empty plaintext. Callers
     * therefore need setPeerKeys for the sender first. Only the first key of the cached pair is
     * passed as the sender key.
     */
    private fun decryptSignaling(serverBlob: String?, fromUserId: String): String? {
        if (serverBlob.isNullOrEmpty()) return null
        return try {
            val (peerPublicKey, _) = peerKeysCacheGet(fromUserId) ?: return null
            @Suppress("UNCHECKED_CAST")
            val env = try { gson.fromJson(serverBlob, Map::class.java) as? Map<String, Any> } catch (_: Exception) { null } ?: return null
            val encryptedData = env["encryptedData"] as? String ?: return null
            val iv = env["iv"] as? String ?: return null
            val signature = env["signature"] as? String ?: return null
            val ephemeralPublicKey = env["ephemeralPublicKey"] as? String ?: return null
            val decrypted = try {
                messageEncryption.decryptMessageRaw(encryptedData, iv, signature, ephemeralPublicKey, peerPublicKey)
            } catch (_: Exception) {
                return null
            }
            // Empty decrypted content is treated like a failure, so callers only see non-empty
            // plaintext.
            decrypted.content?.takeIf { it.isNotEmpty() }
        } catch (_: Exception) {
            null
        }
    }

    private suspend fun dispatchCallEvent(event: WebSocketEvent) {
        when (event) {
            is WebSocketEvent.IncomingCallOffer -> dispatchOffer(event)
            is WebSocketEvent.IncomingCallAnswer -> {
                // An answer that cannot be decrypted is dropped without emitting anything.
                val sdp = decryptSignaling(event.sdp, event.fromUserId) ?: return
                _callSignals.emit(CallSignal(type = CallSignal.Type.ANSWER, callId = event.callId, fromUserId = event.fromUserId, sdp = sdp))
            }
            is WebSocketEvent.IncomingIceCandidate -> {
                val candidateStr = decryptSignaling(event.candidate, event.fromUserId) ?: return
                // The ICE candidate is wrapped as JSON {candidate, sdpMid, sdpMLineIndex};
                // fall back to treating the whole plaintext as the candidate string.
                var candidate = candidateStr
                // These defaults from the event survive only if the plaintext is not a JSON
                // object. Then the whole plaintext is the candidate string.
                var sdpMid: String? = event.sdpMid
                var sdpMLineIndex: Int = event.sdpMLineIndex
                try {
                    @Suppress("UNCHECKED_CAST")
                    val parsed = gson.fromJson(candidateStr, Map::class.java) as Map<String, Any?>
                    // A JSON object with no candidate field produces an empty candidate string
                    // rather than falling back to the raw plaintext.
                    candidate = parsed["candidate"] as? String ?: ""
                    sdpMid = parsed["sdpMid"] as? String
                    // Gson reads untyped JSON numbers as Double. For
                    // '{"candidate":"c","sdpMid":"0","sdpMLineIndex":0}' the value is 0.0, the
                    // Number branch gives 0, and the result is candidate "c", sdpMid "0".
                    sdpMLineIndex = when (val v = parsed["sdpMLineIndex"]) {
                        is Number -> v.toInt()
                        is String -> v.toIntOrNull() ?: 0
                        else -> 0
                    }
                } catch (_: Exception) { }
                _callSignals.emit(CallSignal(type = CallSignal.Type.ICE_CANDIDATE, callId = event.callId, fromUserId = event.fromUserId, candidate = com.tortara.app.domain.model.IceCandidate(candidate = candidate, sdpMid = sdpMid, sdpMLineIndex = sdpMLineIndex)))
            }
            is WebSocketEvent.IncomingHangup -> {
                // The HANGUP signal is emitted before the local cleanup in finishIncomingCall.
                _callSignals.emit(CallSignal(type = CallSignal.Type.HANGUP, callId = event.callId, fromUserId = event.fromUserId))
                finishIncomingCall(event.callId)
            }
            is WebSocketEvent.CallEnded -> {
                // Handled the same way as IncomingHangup, except the sender comes from senderId.
                _callSignals.emit(CallSignal(type = CallSignal.Type.HANGUP, callId = event.callId, fromUserId = event.senderId))
                finishIncomingCall(event.callId)
            }
            is WebSocketEvent.CallRejected -> {
                // A remote rejection marks the call DECLINED and stops the local ring and
                // notification. The id is marked handled so a late copy of its offer is ignored.
                _callSignals.emit(CallSignal(type = CallSignal.Type.REJECT, callId = event.callId, fromUserId = event.senderId))
                addToCallHistory(event.callId, CallStatus.DECLINED)
                notificationHelper.cancelCallNotification(event.callId)
                stopIncomingRing()
                markCallHandled(event.callId)
                if (currentCallId == event.callId) currentCallId = null
            }
            is WebSocketEvent.CallAccepted -> {
                _callSignals.emit(CallSignal(type = CallSignal.Type.ACCEPTED, callId = event.callId, fromUserId = event.senderId))
                // updateCallStatus leaves endedAt and the other fields untouched.
                updateCallStatus(event.callId, CallStatus.ACTIVE)
            }
            is WebSocketEvent.RendezvousMessage -> {
                // Only rendezvous messages of kind "signal" carry call signals; other kinds are
                // ignored here.
                if (event.kind == "signal") handleRendezvousCallSignal(event)
            }
            else -> {}
        }
    }

    /**
     * An incoming call still RINGING becomes MISSED and gets a missed-call push. Anything else
     * known, such as an outgoing or accepted call, becomes ENDED. Unknown ids change nothing in
     * history.
     */
    private suspend fun finishIncomingCall(callId: String) {
        if (!markMissedIfUnanswered(callId)) addToCallHistory(callId, CallStatus.ENDED)
        notificationHelper.cancelCallNotification(callId)
        stopIncomingRing()
        markCallHandled(callId)
        if (currentCallId == callId) currentCallId = null
    }

    /**
     * The checks run in this order: re-offer for the current call, already handled, blocked
     * caller, busy with another call, then a fresh offer that rings.
     */
    private suspend fun dispatchOffer(offer: WebSocketEvent.IncomingCallOffer) {
        val callId = offer.callId
        val fromId = offer.fromUserId

        // A renegotiation offer for the current call skips ringing and history. It goes only to
        // callSignals, not incomingCalls, and is dropped if it cannot be decrypted.
        if (callId == currentCallId) {
            // SDP re-offer (mid-call renegotiation) — forward immediately.
            if (secureKeyStorage.isBlockedLocal(fromId)) return
            val decrypted = if (setPeerKeys(fromId)) decryptSignaling(offer.sdp, fromId) else null
            if (decrypted != null && decrypted.isNotEmpty()) {
                _callSignals.emit(CallSignal(
                    type = CallSignal.Type.OFFER, callId = callId, fromUserId = fromId,
                    sdp = decrypted, isVideo = offer.isVideo, peerKeyChanged = false
                ))
            }
            return
        }

        // Ids that were blocked, busy-rejected, rejected or ended never ring again, even if their
        // offer is re-delivered.
        if (handledCallIds.contains(callId)) return

        // Silent-drop a blocked caller: don't ring, don't notify —
        // the call simply never reaches the UI.
        if (secureKeyStorage.isBlockedLocal(fromId)) {
            markCallHandled(callId)
            return
        }

        val busyWith = currentCallId
        // A second caller while in another call is auto-rejected. It is recorded once as MISSED
        // with no ring or notification.
        if (busyWith != null && busyWith != callId) {
            markCallHandled(callId)
            if (markCallNotified(callId)) {
                addToCallHistory(
                    Call(
                        id = callId, participantIds = listOf(fromId), isVideo = offer.isVideo,
                        isOutgoing = false, status = CallStatus.MISSED, startedAt = Instant.now()
                    )
                )
            }
            // Loading the keys decides the channel, since peerUsesRendezvous depends on what
            // setPeerKeys learned. If the fetch fails, the reject goes over the WebSocket. Send
            // errors are swallowed by runCatching.
            setPeerKeys(fromId)
            runCatching {
                if (peerUsesRendezvous(fromId)) {
                    sendCallSignalViaRendezvous(fromId, callId, "reject")
                } else {
                    webSocketClient.sendCallReject(callId, fromId)
                }
            }
            return
        }

        // If decryption fails with the cached keys, they are dropped and fetched again for one
        // more try, so a stale cached key does not sink the offer. If both tries fail, the offer
        // still goes out with a null sdp.
        var decrypted: String? = null
        if (setPeerKeys(fromId)) {
            decrypted = decryptSignaling(offer.sdp, fromId)
            if (decrypted.isNullOrEmpty()) {
                peerKeysCacheRemove(fromId)
                if (setPeerKeys(fromId)) decrypted = decryptSignaling(offer.sdp, fromId)
            }
        }

        // The key-change flag travels with the signal; the offer is forwarded either way.
        val keyChanged = secureKeyStorage.isPeerKeyChanged(fromId)

        val signal = CallSignal(
            type = CallSignal.Type.OFFER, callId = callId, fromUserId = fromId,
            sdp = decrypted, isVideo = offer.isVideo, peerKeyChanged = keyChanged
        )

        // Record + ring once per call id. A re-delivered offer is still
        // forwarded, but adds no history row, notification or ring.
        if (markCallNotified(callId)) {
            addToCallHistory(
                Call(
                    id = callId, participantIds = listOf(fromId), isVideo = offer.isVideo,
                    isOutgoing = false, status = CallStatus.RINGING, startedAt = Instant.now()
                )
            )

            val sender = runCatching { userDao.getUserById(fromId)?.toDomain() }.getOrNull()
            // Name fallback runs nickname, then username, then the first 8 characters of the id.
            // Example: an unknown user "abcdef1234" shows as "abcdef12". Database errors count as
            // an unknown user.
            val senderName = sender?.nickname.takeUnless { it.isNullOrBlank() }
                ?: sender?.username.takeUnless { it.isNullOrBlank() }
                ?: fromId.take(8)
            notificationHelper.showIncomingCallNotification(callId, senderName, offer.isVideo, fromId, sender?.avatar)
            // Starting the ring also starts the 60-second timer that stops it.
            startIncomingRing(callId)
        } else {
            android.util.Log.w(TAG, ">>> OFFER re-delivered for $callId — not re-ringing")
        }

        // Every offer reaching this point is emitted to both flows, re-deliveries included.
        _incomingCalls.emit(signal)
        _callSignals.emit(signal)
    }

    /**
     * Returns null when the target's keys are not cached or encryption throws. Callers turn that
     * null into a thrown exception inside their runCatching.
     */
    private fun encryptSignaling(payload: String, targetUserId: String): String? {
        val (theirPublicKey, theirX25519) = peerKeysCacheGet(targetUserId) ?: return null
        return try {
            val encrypted = messageEncryption.encryptMessage(
                plaintext = payload,
                recipientId = targetUserId,
                recipientPublicKey = theirPublicKey,
                recipientX25519Key = theirX25519,
                audience = "signaling"
            )
            // Pack as the same JSON envelope decryptSignaling() parses:
            // {encryptedData, iv, signature, ephemeralPublicKey}.
            gson.toJson(
                mapOf(
                    "encryptedData" to encrypted.encryptedData,
                    "iv" to encrypted.iv,
                    "signature" to encrypted.signature,
                    "ephemeralPublicKey" to encrypted.ephemeralPublicKey
                )
            )
        } catch (_: Exception) { null }
    }

    /**
     * A blank or missing callId gets a random UUID. Nothing is sent here; sendOffer does that. A
     * changed peer key throws inside runCatching, so the Result fails before currentCallId or
     * history is touched.
     */
    override suspend fun initiateCall(recipientId: String, isVideo: Boolean, callId: String?): Result<Call> = runCatching {
        // Use the supplied call id, or a fresh UUID when none is given.
        val id = callId?.takeIf { it.isNotBlank() } ?: UUID.randomUUID().toString()
        // The fetch result is ignored here. Its purpose is to pin the key, so that
        // isPeerKeyChanged below has something to compare against.
        setPeerKeys(recipientId)
        if (secureKeyStorage.isPeerKeyChanged(recipientId)) {
            throw com.tortara.app.domain.model.PeerKeyChangedException(recipientId)
        }
        currentCallId = id
        val call = Call(
            id = id, participantIds = listOf(recipientId), isVideo = isVideo,
            isOutgoing = true, status = CallStatus.CALLING, startedAt = Instant.now()
        )
        addToCallHistory(call)
        call
    }

    /**
     * The recipient is read from the history entry, so initiateCall must have recorded the call
     * first. A rendezvous send reporting false becomes a failure; a WebSocket send is not checked.
     */
    override suspend fun sendOffer(callId: String, sdp: String): Result<Unit> = runCatching {
        val call = _callHistory.value.firstOrNull { it.id == callId } ?: throw Exception("No recipient for call")
        val recipientId = call.participantIds.firstOrNull() ?: throw Exception("No recipient for call")
        if (!setPeerKeys(recipientId)) throw Exception("Failed to load peer keys for call")
        val encrypted = encryptSignaling(sdp, recipientId) ?: throw Exception("Failed to encrypt SDP")
        if (!peerUsesRendezvous(recipientId)) {
            webSocketClient.sendCallOffer(callId, recipientId, encrypted, call.isVideo)
        } else {
            if (!sendCallSignalViaRendezvous(recipientId, callId, "offer", isVideo = call.isVideo, payload = encrypted)) throw Exception("Failed to send offer via rendezvous")
        }
    }

    /**
     * For an incoming call, the participant is the caller that dispatchOffer recorded with the
     * RINGING entry.
     */
    override suspend fun sendAnswer(callId: String, sdp: String): Result<Unit> = runCatching {
        val call = _callHistory.value.firstOrNull { it.id == callId } ?: throw Exception("No recipient for call")
        val recipientId = call.participantIds.firstOrNull() ?: throw Exception("No recipient for call")
        if (!setPeerKeys(recipientId)) throw Exception("Failed to load peer keys for call")
        val encrypted = encryptSignaling(sdp, recipientId) ?: throw Exception("Failed to encrypt SDP")
        if (!peerUsesRendezvous(recipientId)) {
            webSocketClient.sendCallAnswer(callId, recipientId, encrypted, call.isVideo)
        } else {
            if (!sendCallSignalViaRendezvous(recipientId, callId, "answer", isVideo = call.isVideo, payload = encrypted)) throw Exception("Failed to send answer via rendezvous")
        }
    }

    override suspend fun sendIceCandidate(callId: String, candidate: String, sdpMid: String?, sdpMLineIndex: Int): Result<Unit> = runCatching {
        val call = _callHistory.value.firstOrNull { it.id == callId } ?: throw Exception("No recipient for call")
        val recipientId = call.participantIds.firstOrNull() ?: throw Exception("No recipient for call")
        // sdpMid and sdpMLineIndex travel inside the encrypted JSON, which the receiving
        // IncomingIceCandidate branch parses back out.
        if (!setPeerKeys(recipientId)) throw Exception("Failed to load peer keys")
        // Pack the full candidate with sdpMid and sdpMLineIndex as JSON.
        val candidateData = gson.toJson(
            mapOf("candidate" to candidate, "sdpMid" to sdpMid, "sdpMLineIndex" to sdpMLineIndex)
        )
        val encrypted = encryptSignaling(candidateData, recipientId) ?: throw Exception("Failed to encrypt ICE candidate")
        if (!peerUsesRendezvous(recipientId)) {
            // The plaintext fields are sent as "" and 0 because the real values are inside the
            // encrypted payload.
            webSocketClient.sendIceCandidate(callId, recipientId, encrypted, "", 0)
        } else {
            // vid is sent as false for ICE; the receiving rendezvous mapping does not read it for
            // "ice".
            if (!sendCallSignalViaRendezvous(recipientId, callId, "ice", isVideo = false, payload = encrypted)) throw Exception("Failed to send ICE via rendezvous")
        }
    }

    /**
     * currentCallId is set first, so any other offer arriving from now on is treated as busy. The
     * ring and notification stop before the network send. The rendezvous send's boolean result is
     * not checked.
     */
    override suspend fun acceptCall(callId: String): Result<Unit> = runCatching {
        currentCallId = callId
        notificationHelper.cancelCallNotification(callId)
        stopIncomingRing()
        val call = _callHistory.value.firstOrNull { it.id == callId }
        val callerId = call?.participantIds?.firstOrNull() ?: throw Exception("No caller found for call")
        if (peerUsesRendezvous(callerId)) sendCallSignalViaRendezvous(callerId, callId, "accept")
        else webSocketClient.sendCallAccept(callId, callerId)
        updateCallStatus(callId, CallStatus.ACTIVE)
    }

    /**
     * currentCallId is cleared outside runCatching, so the clearing happens even when the caller
     * lookup or the send fails.
     */
    override suspend fun rejectCall(callId: String): Result<Unit> {
        val result = runCatching {
            markCallHandled(callId)
            notificationHelper.cancelCallNotification(callId)
            stopIncomingRing()
            val callerId = _callHistory.value.firstOrNull { it.id == callId }?.participantIds?.firstOrNull()
                ?: throw Exception("No caller found for call")
            if (peerUsesRendezvous(callerId)) sendCallSignalViaRendezvous(callerId, callId, "reject")
            else webSocketClient.sendCallReject(callId, callerId)
            updateCallStatus(callId, CallStatus.DECLINED)
        }
        if (currentCallId == callId) currentCallId = null
        return result
    }

    /**
     * Like rejectCall, but the history status becomes ENDED and no call notification is cancelled.
     */
    override suspend fun endCall(callId: String): Result<Unit> {
        val result = runCatching {
            markCallHandled(callId)
            stopIncomingRing()
            val participantId = _callHistory.value.firstOrNull { it.id == callId }?.participantIds?.firstOrNull()
                ?: throw Exception("No participant found for call")
            if (peerUsesRendezvous(participantId)) sendCallSignalViaRendezvous(participantId, callId, "end")
            else webSocketClient.sendCallEnd(callId, participantId)
            updateCallStatus(callId, CallStatus.ENDED)
        }
        if (currentCallId == callId) currentCallId = null
        return result
    }

    /**
     * Returns the current in-memory snapshot; it never fails.
     */
    override suspend fun getCallHistory(): Result<List<Call>> = Result.success(_callHistory.value)

    /**
     * allowClear lets the empty list past the write guard, so the file is emptied too.
     */
    override suspend fun clearCallHistory(): Result<Unit> = runCatching {
        _callHistory.value = emptyList()
        persistCallHistory(emptyList(), allowClear = true)
    }

    override suspend fun deleteCall(callId: String): Result<Unit> = runCatching {
        // Passing allowClear means deleting the last entry still writes an empty file instead of
        // keeping the old one.
        _callHistory.update { list -> list.filter { it.id != callId } }
        persistCallHistory(_callHistory.value, allowClear = true)
    }

    override suspend fun deleteCallsForUser(userId: String): Result<Unit> = runCatching {
        // A call is removed when the user is among its participant ids or is its otherUser.
        _callHistory.update { list ->
            list.filter { !it.participantIds.contains(userId) && it.otherUser?.id != userId }
        }
        persistCallHistory(_callHistory.value, allowClear = true)
    }

    /**
     * Marks the unread missed calls of the requested kind (audio or video) as
     * read; also cancels any visible missed-call notifications.
     */
    override fun markMissedCallsRead(video: Boolean) {
        // Only calls of the requested kind are marked read, but all missed-call notifications are
        // cancelled regardless of kind.
        _callHistory.update { list ->
            list.map { if (it.status == CallStatus.MISSED && !it.isRead && it.isVideo == video) it.copy(isRead = true) else it }
        }
        // Best-effort: a notification failure must not break marking calls read.
        runCatching { notificationHelper.cancelAllMissedCallNotifications() }
    }

    /**
     * Unlike the two-argument addToCallHistory, this keeps endedAt as it was.
     */
    private fun updateCallStatus(callId: String, status: CallStatus) {
        _callHistory.update { list ->
            val idx = list.indexOfFirst { it.id == callId }
            if (idx < 0) list else list.toMutableList().also { it[idx] = it[idx].copy(status = status) }
        }
    }

    /**
     * Each pair of hex digits becomes one byte, for example "0aff" gives 10 and -1. A non-hex pair
     * throws NumberFormatException, which setPeerKeys catches and turns into a retry.
     */
    private fun hexToBytes(hex: String): ByteArray = hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    // MARK: - Call History Persistence
    data class PersistedCall(
        val id: String,
        val participantIds: List<String> = emptyList(),
        val isVideo: Boolean = false,
        val isOutgoing: Boolean = true,
        val status: String = "ENDED",
        val startedAt: Long? = null,
        val endedAt: Long? = null,
        val isRead: Boolean? = null
    )

    /**
     * Called by the init collector and by the clear and delete methods, so the same list may be
     * written twice in a row.
     */
    private fun persistCallHistory(history: List<Call>, allowClear: Boolean = false) {
        // Never write before the on-disk history has been merged in.
        if (!historyLoaded) return
        // WRITE GUARD: an empty snapshot never overwrites a populated file when
        // the caller hasn't asserted an explicit wipe. A deliberate clear
        // passes allowClear = true.
        if (history.isEmpty() && !allowClear) {
            // An empty snapshot without allowClear is written only when the file is missing or
            // holds at most 4 bytes. Example: "[]" is 2 bytes and gets overwritten; a file with
            // even one call is larger and stays.
            val existingSize = callHistoryFile().let { if (it.exists()) it.length() else 0L }
            if (existingSize > 4) return
        }
        // Any failure, including mapping or I/O errors, is swallowed, so the history collector
        // keeps running.
        try {
            val persisted = history.map { call ->
                PersistedCall(
                    id = call.id,
                    participantIds = call.participantIds,
                    isVideo = call.isVideo,
                    isOutgoing = call.isOutgoing,
                    status = call.status.name,
                    startedAt = call.startedAt?.toEpochMilli(),
                    endedAt = call.endedAt?.toEpochMilli(),
                    isRead = call.isRead
                )
            }
            // AtomicFile writes to a separate file and swaps it in on finishWrite. failWrite
            // discards the partial write and leaves the previous file in place.
            val file = AtomicFile(callHistoryFile())
            val stream = file.startWrite()
            try {
                stream.write(gson.toJson(persisted).toByteArray(Charsets.UTF_8))
                file.finishWrite(stream)
            } catch (e: Exception) {
                file.failWrite(stream)
                throw e
            }
        } catch (_: Throwable) { }
    }

    /**
     * Unknown status names load as ENDED, and a missing isRead loads as read. Any failure yields
     * an empty list, and init still marks history as loaded afterwards.
     */
    private fun loadPersistedCallHistory(): List<Call> {
        return try {
            val file = callHistoryFile()
            if (!file.exists()) return emptyList()
            // A TypeToken is needed because Gson cannot recover the List element type from a plain
            // class literal.
            val type = object : TypeToken<List<PersistedCall>>() {}.type
            val text = String(AtomicFile(file).readFully(), Charsets.UTF_8)
            (runCatching { gson.fromJson<List<PersistedCall>>(text, type) }.getOrNull()
                // A truncated file costs at most the torn tail, not the whole history.
                ?: salvageTruncatedHistory(text, type)
                ?: emptyList()).map { pc ->
                Call(
                    id = pc.id,
                    participantIds = pc.participantIds,
                    isVideo = pc.isVideo,
                    isOutgoing = pc.isOutgoing,
                    status = runCatching { CallStatus.valueOf(pc.status) }.getOrDefault(CallStatus.ENDED),
                    startedAt = pc.startedAt?.let { Instant.ofEpochMilli(it) },
                    endedAt = pc.endedAt?.let { Instant.ofEpochMilli(it) },
                    // A missing isRead counts as read.
                    isRead = pc.isRead ?: true
                )
            }
        } catch (_: Throwable) { emptyList() }
    }

    // Cuts the text after each closing brace, from the end backwards, and
    // closes the array there until the result parses (at most 25 tries).
    private fun salvageTruncatedHistory(text: String, type: Type): List<PersistedCall>? {
        // Example: for '[{"id":"a"},{"id":"b"' the last '}' closes "a". Appending "]" gives
        // '[{"id":"a"}]', which parses, so only "b" is lost.
        var end = text.lastIndexOf('}')
        var attempts = 0
        while (end > 0 && attempts < 25) {
            val candidate = text.substring(0, end + 1) + "]"
            val parsed = runCatching { gson.fromJson<List<PersistedCall>>(candidate, type) }.getOrNull()
            if (parsed != null) return parsed
            // A '}' of a nested value can cut mid-object. That candidate fails to parse and the
            // search moves to the brace before it.
            end = text.lastIndexOf('}', end - 1)
            attempts++
        }
        return null
    }

    // MARK: - Incoming Call Ringing
    //
    // The same call can arrive more than once. Ids of handled and notified
    // calls are remembered (capped at 100) so a call is only recorded,
    // notified and rung once.
    private fun markCallHandled(callId: String) {
        // The lock matches the wrapper's own mutex, so iterating here is guarded. mutableSetOf
        // keeps insertion order, so the oldest id is the one evicted.
        synchronized(handledCallIds) {
            handledCallIds.add(callId)
            if (handledCallIds.size > 100) {
                val it = handledCallIds.iterator()
                if (it.hasNext()) { it.next(); it.remove() }
            }
        }
    }

    /**
     * Claims exclusive "first sighting" of [callId]. Returns true exactly once per
     * call id (the first delivery); subsequent re-deliveries of the same offer
     * return false and must not re-record/re-notify/re-ring. Capped like
     * [markCallHandled].
     */
    private fun markCallNotified(callId: String): Boolean {
        // The contains-and-add pair runs under one lock, so two concurrent deliveries of an offer
        // cannot both get true.
        synchronized(notifiedCallIds) {
            if (notifiedCallIds.contains(callId)) return false
            notifiedCallIds.add(callId)
            if (notifiedCallIds.size > 100) {
                val it = notifiedCallIds.iterator()
                if (it.hasNext()) { it.next(); it.remove() }
            }
            return true
        }
    }

    /**
     * Returns true only when it turned a ringing incoming call into MISSED. finishIncomingCall
     * relies on that to choose between MISSED and ENDED.
     */
    private fun markMissedIfUnanswered(callId: String): Boolean {
        // An incoming call that ends while still ringing becomes a missed call.
        val existing = _callHistory.value.firstOrNull { it.id == callId }
        if (existing == null || existing.isOutgoing || existing.status != CallStatus.RINGING) return false

        _callHistory.update { list ->
            list.map { if (it.id == callId) it.copy(status = CallStatus.MISSED, endedAt = Instant.now(), isRead = false) else it }
        }
        // A call with no participant gives an empty caller id, and postMissedCallPush then skips
        // the push.
        val callerId = existing.participantIds.firstOrNull().orEmpty()
        postMissedCallPush(callId, callerId, existing.isVideo)
        return true
    }

    /**
     * Used for stale rendezvous offers. A call id already in history is left alone and gets no
     * push.
     */
    private fun recordMissedCall(callId: String, senderId: String, isVideo: Boolean) {
        if (callId.isBlank() || senderId.isBlank()) return
        var inserted = false
        _callHistory.update { list ->
            if (list.any { it.id == callId }) {
                list
            } else {
                // The flag is set inside the update lambda so the push below fires only when a row
                // was actually added.
                inserted = true
                (listOf(
                    Call(
                        id = callId,
                        participantIds = listOf(senderId),
                        isVideo = isVideo,
                        isOutgoing = false,
                        status = CallStatus.MISSED,
                        startedAt = Instant.now(),
                        isRead = false
                    )
                ) + list).take(100)
            }
        }
        if (inserted) postMissedCallPush(callId, senderId, isVideo)
    }

    private fun postMissedCallPush(callId: String, callerId: String, isVideo: Boolean) {
        if (callerId.isBlank()) return
        // The user lookup and notification run in the scope, so the caller does not wait for the
        // database. Notification errors are ignored.
        scope.launch {
            val caller = runCatching { userDao.getUserById(callerId)?.toDomain() }.getOrNull()
            val callerName = caller?.nickname.takeUnless { it.isNullOrBlank() }
                ?: caller?.username.takeUnless { it.isNullOrBlank() }
                ?: callerId.take(8)
            runCatching { notificationHelper.showMissedCallNotification(callId, callerName, isVideo, callerId) }
        }
    }

    /**
     * The timeout only silences the sound. The history entry stays RINGING until a hangup or end
     * marks it MISSED or ENDED.
     */
    private fun startIncomingRing(callId: String) {
        // Best-effort: a sound failure must never block delivering the call itself.
        try {
            callSoundManager.startIncomingCallSound()
        } catch (_: Throwable) { }
        // Cancelling the earlier timer keeps a previous call's timeout from silencing this call's
        // ring.
        ringTimeoutJob?.cancel()
        ringTimeoutJob = scope.launch {
            delay(RINGING_TIMEOUT_MS)
            stopIncomingRing()
        }
    }

    private fun stopIncomingRing() {
        // Cancelling the job first prevents a pending timeout from firing after the sound was
        // already stopped.
        ringTimeoutJob?.cancel()
        ringTimeoutJob = null
        try {
            callSoundManager.stopIncomingCallSound()
        } catch (_: Throwable) { }
    }

    // MARK: - Rendezvous

    private suspend fun handleRendezvousCallSignal(message: WebSocketEvent.RendezvousMessage) {
        // Any parse, unsealing or decryption error drops the message without a trace.
        try {
            // Open the sealed-sender envelope to learn the sender, then decrypt
            // the inner signal payload.
            val ssPackage = gson.fromJson(message.sealedPayload, MessageEncryption.SealedSenderPackage::class.java)
            val sealed = messageEncryption.openSealedSenderFull(ssPackage)
            val senderId = sealed.senderId
            val decrypted = messageEncryption.decryptMessageFromSealedSender(sealed)
            @Suppress("UNCHECKED_CAST")
            val payload = gson.fromJson(decrypted.content, Map::class.java) as Map<String, Any?>
            // The keys t, cid, vid, enc and ts match the inner map that
            // sendCallSignalViaRendezvous builds.
            val type = payload["t"] as? String ?: return
            val callId = payload["cid"] as? String ?: return
            val isVideo = payload["vid"] as? Boolean ?: false
            val enc = payload["enc"] as? String
            val ts = (payload["ts"] as? Number)?.toLong()
            // Signals older than 90s (or without a timestamp) are dropped; a
            // stale offer from an unblocked sender is recorded as missed.
            val skew = ts?.let { System.currentTimeMillis() - it } ?: Long.MAX_VALUE
            // Example: a ts 100 s in the past gives a skew of 100000, above 90000, so the signal
            // is dropped. A ts in the future gives a negative skew and passes.
            if (skew > 90_000L) {
                // Only a stale offer from an unblocked sender leaves a trace, as a MISSED row with
                // a push; stale answers, ICE and control signals vanish.
                if (type == "offer" && !secureKeyStorage.isBlockedLocal(senderId)) recordMissedCall(callId, senderId, isVideo)
                return
            }
            // Mapping into WebSocketEvent and re-dispatching gives rendezvous and WebSocket
            // signals the same handling. A missing enc becomes "", which decryptSignaling rejects.
            val mapped: WebSocketEvent? = when (type) {
                "offer" -> WebSocketEvent.IncomingCallOffer(callId, senderId, enc ?: "", isVideo)
                "answer" -> WebSocketEvent.IncomingCallAnswer(callId, senderId, enc ?: "")
                "ice" -> WebSocketEvent.IncomingIceCandidate(callId, senderId, enc ?: "", null, 0)
                "accept" -> WebSocketEvent.CallAccepted(callId, senderId)
                "reject" -> WebSocketEvent.CallRejected(callId, senderId)
                "end" -> WebSocketEvent.CallEnded(callId, senderId)
                "hangup" -> WebSocketEvent.IncomingHangup(callId, senderId)
                else -> null
            }
            if (mapped != null) dispatchCallEvent(mapped)
        } catch (_: Exception) {
        }
    }

    /**
     * Returns the cached pair itself, so the evicting zero-fill in the map affects any holder of
     * the pair.
     */
    private fun peerKeysCacheGet(userId: String): Pair<ByteArray, ByteArray>? = synchronized(peerKeysCacheLock) { peerKeysCacheInternal[userId] }

    private fun peerKeysCachePut(userId: String, keys: Pair<ByteArray, ByteArray>) = synchronized(peerKeysCacheLock) { peerKeysCacheInternal[userId] = keys }

    private fun peerKeysCacheRemove(userId: String) = synchronized(peerKeysCacheLock) { peerKeysCacheInternal.remove(userId) }

    /**
     * A cache hit returns true at once, with no network, pinning or transparency check. Otherwise
     * up to 3 fetches run with 500 ms pauses between them, at most 1 s of waiting in total. An
     * unsuccessful response, a missing body or any exception counts as a failed attempt.
     */
    suspend fun setPeerKeys(userId: String): Boolean {
        // Return early if already cached
        if (peerKeysCacheGet(userId) != null) return true

        repeat(3) { attempt ->
            val ok = try {
                val response = userApi.getUserKeys(userId)
                val keys = response.body()
                if (!response.isSuccessful || keys == null) {
                    // Fall through to retry
                    false
                } else {
                    val pk = hexToBytes(keys.publicKey)
                    val x25519 = android.util.Base64.decode(keys.x25519PublicKey, android.util.Base64.NO_WRAP)
                    // TOFU pinning of the peer's keys.
                    secureKeyStorage.checkAndPinPeerKey(userId, pk, x25519)
                    // Key transparency check; a failing peer is flagged, not blocked.
                    verifyAndFlagKeyTransparency(userApi, secureKeyStorage, userId, keys.publicKey, keys.x25519PublicKey, TAG)
                    // Peers on crypto version v3 or later get call signals via rendezvous.
                    if ((keys.cryptoVersion ?: "") >= "v3") ratchetCapablePeers.add(userId)
                    // The keys are cached only after pinning and the transparency check have run
                    // without throwing.
                    peerKeysCachePut(userId, Pair(pk, x25519))
                    true
                }
            } catch (_: Exception) {
                false   // Fall through to retry
            }
            if (ok) return true
            if (attempt < 2) delay(500)
        }
        return false
    }

    /**
     * Capability is known only for peers fetched by setPeerKeys in this process; others default to
     * the WebSocket.
     */
    private fun peerUsesRendezvous(peerId: String): Boolean = ratchetCapablePeers.contains(peerId)

    /**
     * Returns false when the keys are not cached, there is no rendezvous id, there is no own user
     * id, or the response is missing or unsuccessful. Exceptions from the encryption calls are not
     * caught here and reach the caller.
     */
    private suspend fun sendCallSignalViaRendezvous(recipientId: String, callId: String, type: String, isVideo: Boolean = false, payload: String? = null): Boolean {
        val peerKeys = peerKeysCacheGet(recipientId) ?: return false
        val peerX25519 = peerKeys.second
        val storeId = messageEncryption.rendezvousSendId(recipientId, peerX25519) ?: return false
        val myUserId = secureKeyStorage.getUserId() ?: return false
        // The timestamp in milliseconds is what the receiver checks against its 90-second window.
        val inner = gson.toJson(mapOf("t" to type, "cid" to callId, "vid" to isVideo, "enc" to payload, "ts" to System.currentTimeMillis()))
        val signaling = messageEncryption.encryptMessageAsPayload(inner, recipientId, peerKeys.first, peerX25519, "signaling")
        // The signal is wrapped twice: first encrypted for the recipient, then sealed with the
        // sender id inside, which the receiver recovers through openSealedSenderFull.
        val sealed = messageEncryption.createSealedSender(signaling, myUserId, peerX25519)
        val response = runCatching {
            val body = RendezvousSendRequest(rendezvousId = storeId, sealedPayload = gson.toJson(sealed), kind = "signal")
            rendezvousApi.send(body)
        }.getOrNull()
        return response != null && response.isSuccessful
    }

    /**
     * Returns the list unchanged when the id is unknown or the video flag already matches.
     */
    override fun setCallVideo(callId: String, video: Boolean) {
        _callHistory.update { list ->
            val idx = list.indexOfFirst { it.id == callId }
            if (idx < 0 || list[idx].isVideo == video) list
            else list.toMutableList().also { it[idx] = it[idx].copy(isVideo = video) }
        }
    }

}
