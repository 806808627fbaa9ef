/*
 * Keeps the list of incoming contact requests and handles answers to requests in both directions.
 * Requests arrive from websocket events, from a poll on each Connected event and from a poll every
 * five seconds, and every one passes through addPending, which removes duplicates by requestId. A
 * new entry first shows the first eight characters of the sender id as its name; a background
 * lookup then replaces that name and posts a notification. When a peer accepts our request, the
 * peer is added as a contact and the chat id is emitted on accepted.
 */
package com.tortara.app.data

import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.data.remote.api.UserApi
import com.tortara.app.data.remote.dto.ContactRespondBody
import com.tortara.app.data.remote.websocket.WebSocketClient
import com.tortara.app.data.remote.websocket.WebSocketEvent
import com.tortara.app.domain.repository.ChatRepository
import com.tortara.app.domain.repository.ContactRepository
import com.tortara.app.service.NotificationHelper
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@Singleton
class ContactRequestManager @Inject constructor(
    private val webSocketClient: WebSocketClient,
    private val userApi: UserApi,
    private val notificationHelper: NotificationHelper,
    private val outgoingRequests: OutgoingRequestsStore,
    private val contactRepository: ContactRepository,
    private val chatRepository: ChatRepository,
    private val secureKeyStorage: SecureKeyStorage
) {
    data class Pending(val requestId: String, val fromId: String, val displayName: String)

    /**
     * SupervisorJob keeps a failing child coroutine from cancelling the event collector or the
     * polling loop.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val _pending = MutableStateFlow<List<Pending>>(emptyList())
    val pending: StateFlow<List<Pending>> = _pending.asStateFlow()

    /** ID чата с контактом, который принял нашу заявку. */
    private val _accepted = MutableSharedFlow<String>(extraBufferCapacity = 8)
    /**
     * With no replay, a chat id emitted while nothing collects is dropped; the buffer of 8 lets
     * tryEmit succeed without suspending while collectors lag.
     */
    val accepted: SharedFlow<String> = _accepted.asSharedFlow()

    init {
        scope.launch {
            webSocketClient.events.collect { event ->
                when (event) {
                    is WebSocketEvent.ContactRequest -> {
                        // The local block list is checked only for pushed requests, not for those
                        // returned by refresh.
                        if (!secureKeyStorage.isBlockedLocal(event.fromId)) {
                            addPending(event.requestId, event.fromId)
                        }
                    }
                    is WebSocketEvent.ContactRequestAccepted -> {
                        // Адресат принял — убираем эту заявку из «Отправленные»,
                        // добавляем в контакты и открываем диалог.
                        outgoingRequests.clearPending(event.byId)
                        // A nested launch keeps the user lookup and chat creation from holding up
                        // the event collector.
                        scope.launch {
                            val peerId = event.byId
                            val user = runCatching { userApi.getUserById(peerId).body() }.getOrNull()
                            // Name fallback order is nickname, then username, then the id prefix,
                            // e.g. id "a1b2c3d4e5" gives "a1b2c3d4".
                            val name = user?.nickname?.takeIf { it.isNotBlank() }
                                ?: user?.username?.takeIf { it.isNotBlank() }
                                ?: peerId.take(8)
                            runCatching { contactRepository.addContact(peerId, name) }
                            // If chat creation fails, no chat id is emitted, but the contact added
                            // above stays.
                            val chatId = chatRepository.getOrCreateChat(peerId).getOrNull()?.id
                            if (chatId != null) {
                                _accepted.tryEmit(chatId)
                            }
                        }
                    }
                    // При подключении поллим заявки сразу, не дожидаясь очередного тика.
                    is WebSocketEvent.Connected -> refresh()
                    else -> Unit
                }
            }
        }
        // Периодически поллим сервер каждые 5 секунд.
        scope.launch {
            // Runs for the life of the scope; the first timed poll comes after 5 s, or sooner if
            // Connected triggers one.
            while (true) {
                delay(5_000)
                refresh()
            }
        }
    }

    /**
     * Добавить заявку в pending (дедуп по requestId) и подтянуть имя + показать уведомление.
     */
    private fun addPending(requestId: String, fromId: String) {
        if (requestId.isBlank() || fromId.isBlank()) return
        // Set inside the update lambda so that the name lookup and notification run only for a
        // call that actually appended the entry.
        var added = false
        _pending.update { list ->
            if (list.any { it.requestId == requestId }) list
            else {
                added = true
                list + Pending(requestId, fromId, fromId.take(8))
            }
        }
        if (!added) return // такая заявка уже учтена — дублей не создаём
        scope.launch {
            // Any failure in the lookup, or a null body, falls back to the id prefix below.
            val user = runCatching { userApi.getUserById(fromId).body() }.getOrNull()
            val name = user?.nickname?.takeIf { it.isNotBlank() }
                ?: user?.username?.takeIf { it.isNotBlank() }
                ?: fromId.take(8)
            // The name is matched by requestId, so a request removed meanwhile by respond is not
            // added back.
            _pending.update { list ->
                list.map { if (it.requestId == requestId) it.copy(displayName = name) else it }
            }
            runCatching { notificationHelper.showContactRequestNotification(fromId, name) }
        }
    }

    /** Подтянуть pending-заявки с сервера. */
    fun refresh() {
        scope.launch {
            // A thrown error, a non-2xx response or a missing body ends the poll silently; the
            // next tick tries again.
            val resp = runCatching { userApi.getContactRequests() }.getOrNull() ?: return@launch
            if (!resp.isSuccessful) return@launch
            val requests = resp.body()?.requests ?: return@launch
            for (r in requests) addPending(r.requestId, r.fromId)
        }
    }

    fun respond(requestId: String, accept: Boolean, onAccepted: (String) -> Unit = {}) {
        scope.launch {
            // Read before removal because fromId and displayName are needed after the entry is
            // gone.
            val req = _pending.value.find { it.requestId == requestId }
            val resp = runCatching { userApi.respondContact(ContactRespondBody(requestId, accept)) }.getOrNull()
            // The request is removed locally whatever the server answered, including for declines
            // and failed calls.
            _pending.update { list -> list.filter { it.requestId != requestId } }
            // A contact is added only for an accept that the server confirmed for a request that
            // was still pending here.
            if (accept && resp != null && resp.isSuccessful && req != null) {
                runCatching { contactRepository.addContact(req.fromId, req.displayName) }
                val chat = chatRepository.getOrCreateChat(req.fromId).getOrNull()
                chat?.id?.let { onAccepted(it) }
            }
        }
    }
}
