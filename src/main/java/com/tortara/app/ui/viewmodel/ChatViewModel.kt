/*
 * Runs a chat screen for both direct chats and group chats, which are told apart by a "grp:"
 * prefix on the chat id. loadChat stores chatId and userId and then splits. Group ids go to
 * loadGroupChat, which only observes group repository flows. Other ids restore the disappearing
 * timer, fetch chat, peer and history, and may resend a message held back by a peer-key change.
 * The init block collects repository signal flows for the ViewModel's lifetime and hands each
 * element to a collector object built with this ViewModel, which is why much state is internal.
 * Send, delete, file and timer calls read chatId and userId at run time, so they act on whichever
 * chat was loaded last.
 */
package com.tortara.app.ui.viewmodel

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.audio.AudioPlayer
import app.audio.AudioRecorder
import com.tortara.app.R
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.data.repository.GroupRepositoryImpl
import com.tortara.app.domain.model.Chat
import com.tortara.app.domain.model.DecryptedMessage
import com.tortara.app.domain.model.MessageType
import com.tortara.app.domain.model.PeerKeyChangedException
import com.tortara.app.domain.model.SendMessageRequest
import com.tortara.app.domain.model.User
import com.tortara.app.domain.repository.ChatRepository
import com.tortara.app.domain.repository.MessageRepository
import com.tortara.app.domain.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import app.image.ImageCompressor
import java.io.BufferedOutputStream
import java.io.File
import java.time.Instant
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import settings.AppSettings
import app.tor.TorManager

/**
 * Hilt supplies repositories, key storage, audio, image, settings and Tor services. appContext is
 * used only for SharedPreferences and string resources, while methods that start activities or
 * touch the cache take a caller-supplied Context.
 */
@HiltViewModel
class ChatViewModel @Inject constructor(
    internal val messageRepository: MessageRepository,
    internal val userRepository: UserRepository,
    internal val chatRepository: ChatRepository,
    private val secureKeyStorage: SecureKeyStorage,
    private val audioRecorder: AudioRecorder,
    private val audioPlayer: AudioPlayer,
    private val imageCompressor: ImageCompressor,
    private val appSettings: AppSettings,
    internal val torManager: TorManager,
    internal val groupRepository: GroupRepositoryImpl,
    @ApplicationContext private val appContext: Context
) : ViewModel() {

    /**
     * Stores one Long per chat, keyed by the chat id, holding that chat's disappearing window in
     * seconds. It is lazy, so the preferences file is opened only on the first timer read or
     * write.
     */
    internal val timerPrefs: SharedPreferences by lazy {
        appContext.getSharedPreferences("typex_chat_timers", Context.MODE_PRIVATE)
    }

    /**
     * Any value of zero or less turns off both cleanupExpired and the ticker.
     */
    internal val _disappearingSeconds = MutableStateFlow(0L)   // 0 = off
    val disappearingSeconds = _disappearingSeconds.asStateFlow()

    /**
     * Drops messages older than now minus the window. For example, with secs = 60 at 12:00:00 the
     * cutoff is 11:59:00, so a message from 11:58:30 goes and one from exactly 11:59:00 stays,
     * because isBefore is strict. The visible list is trimmed first and the local deletes run
     * afterwards in a coroutine, each inside runCatching so one failing id does not stop the rest.
     * The peer is never told about these removals.
     */
    internal fun cleanupExpired() {
        val secs = _disappearingSeconds.value
        if (secs <= 0) return
        val cutoff = Instant.now().minusSeconds(secs)
        val expired = _messages.value.filter { it.timestamp.isBefore(cutoff) }
        if (expired.isEmpty()) return
        _messages.value = _messages.value.filter { it.timestamp.isBefore(cutoff).not() }
        viewModelScope.launch {
            expired.forEach { runCatching { messageRepository.deleteMessageLocal(it.id) } }
        }
    }
    /**
     * Kept newest-first by routing inserts through sortedForDisplay. The filter and map updates
     * elsewhere keep the existing order.
     */
    internal val _messages = MutableStateFlow<List<DecryptedMessage>>(emptyList())
    val messages = _messages.asStateFlow()

    /**
     * Null until a cached or fetched peer arrives. A later fetch replaces the cached value.
     */
    internal val _otherUser = MutableStateFlow<User?>(null)
    val otherUser = _otherUser.asStateFlow()

    internal val _chat = MutableStateFlow<Chat?>(null)
    val chat = _chat.asStateFlow()

    /**
     * Filled only by loadChatInfo, first with cached or placeholder users and then with refreshed
     * ones.
     */
    private val _groupMembers = MutableStateFlow<List<User>>(emptyList())
    val groupMembers = _groupMembers.asStateFlow()

    internal val _isTyping = MutableStateFlow(false)
    val isTyping = _isTyping.asStateFlow()

    /**
     * Raised when a direct send fails with PeerKeyChangedException.
     */
    private val _peerKeyChangedWarning = MutableStateFlow(false)
    val peerKeyChangedWarning = _peerKeyChangedWarning.asStateFlow()
    /**
     * Holds the text of the blocked send. acceptNewPeerKeyAndResend resends and clears it,
     * dismissPeerKeyWarning drops it, and holdForVerify leaves it for loadChat to resend after
     * verification.
     */
    private var lastBlockedContent: String? = null

    internal val _isLoading = MutableStateFlow(false)
    val isLoading = _isLoading.asStateFlow()

    /**
     * An empty string means no stored user id. leaveGroup refuses to run in that case, and
     * loadChat and sendMessage fall back to reading key storage again.
     */
    internal val _currentUserId = MutableStateFlow("")
    val currentUserId = _currentUserId.asStateFlow()

    internal val _isGroupAdmin = MutableStateFlow(false)
    val isGroupAdmin = _isGroupAdmin.asStateFlow()

    private val _isRecording = MutableStateFlow(false)
    val isRecording = _isRecording.asStateFlow()

    private val _replyingTo = MutableStateFlow<DecryptedMessage?>(null)
    val replyingTo = _replyingTo.asStateFlow()

    private val _editingMessage = MutableStateFlow<DecryptedMessage?>(null)
    val editingMessage = _editingMessage.asStateFlow()

    /**
     * Set by startRecording. stopRecording sends it and cancelRecording deletes it; both then
     * reset it to null.
     */
    private var currentRecordingFile: File? = null
    /**
     * Only one ticker runs at a time, because restartDisappearingTicker cancels this job before
     * starting a new one.
     */
    private var disappearingTickJob: Job? = null

    // Clears the peer's typing indicator after a delay.
    internal var typingClearJob: Job? = null

    // Time of the last read acknowledgement sent for a group chat.
    internal var lastGroupReadAckMs = 0L

    /**
     * playAudio reads this state to decide between toggling the current clip and starting a new
     * one.
     */
    val playerState = audioPlayer.state

    /**
     * Besides "grp:" group ids, this may be empty (openChatWith reports an empty id on failure) or
     * start with "new_". Such ids get no spinner or history fetch and are sent as a null chatId.
     */
    internal var chatId = ""
    /**
     * The peer id for direct chats. It may start blank and is then filled from the chat record
     * (loadChat) or from an "a:b" chat id (sendMessage). The value "group" is skipped by the peer
     * lookups.
     */
    internal var userId = ""

    // ========================
    // File handling
    // ========================
    private val _downloadingMessages = MutableStateFlow<Set<String>>(emptySet())
    val downloadingMessages = _downloadingMessages.asStateFlow()

    private val _isUploading = MutableStateFlow(false)
    val isUploading = _isUploading.asStateFlow()

    private val _uploadFileName = MutableStateFlow<String?>(null)
    val uploadFileName = _uploadFileName.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage = _errorMessage.asStateFlow()

    /**
     * Maps a message id to its cached file on disk. openFile, shareFile and saveFileToDevice work
     * only for ids present here.
     */
    private val _downloadedFiles = MutableStateFlow<Map<String, File>>(emptyMap())
    val downloadedFiles = _downloadedFiles.asStateFlow()

    /**
     * Holds a one-shot outcome of add or leave. The consumer resets it to null with
     * clearGroupOperationResult, and null means nothing is pending.
     */
    private val _groupOperationResult = MutableStateFlow<GroupOperationResult?>(null)
    val groupOperationResult = _groupOperationResult.asStateFlow()

    /** True while Tor is switched on but not yet connected. */
    val torConnecting = TorEnabledFlow(torManager.torState, this)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    /**
     * Error carries the repository exception message or a fixed fallback text.
     */
    sealed class GroupOperationResult {
        data object Success : GroupOperationResult()
        data class Error(val message: String) : GroupOperationResult()
    }

    /**
     * The user id is read synchronously so currentUserId is set before any chat loads. The six
     * collectors below run on viewModelScope until the ViewModel is cleared. Each one casts the
     * flow element to the shape its collector takes: a String, a Triple or a Pair.
     */
    init {
        _currentUserId.value = secureKeyStorage.getUserId() ?: ""

        viewModelScope.launch {
            // A new IncomingMessageCollector is built for every element. cleanupExpired then runs
            // right away, so a newly added message already older than the window is removed at
            // once.
            messageRepository.incomingMessages.collect { msg ->
                IncomingMessageCollector(this@ChatViewModel, this).emit(msg); cleanupExpired()
            }
        }
        // Observe incoming read receipts
        viewModelScope.launch {
            messageRepository.readReceipts.collect { ReadReceiptCollector(this@ChatViewModel).emit(it as String) }
        }
        // Apply remote-deletion signals
        viewModelScope.launch {
            messageRepository.remoteDeletions.collect { DeletedMessageCollector(this@ChatViewModel).emit(it as String) }
        }
        // Apply timer-update signals
        viewModelScope.launch {
            // Only the chat id and seconds are passed on, as a Pair. The first component of the
            // Triple is ignored.
            messageRepository.timerUpdates.collect { @Suppress("UNCHECKED_CAST") (it as Triple<String, String, Long>).let { (_, chat, seconds) -> DisappearingTimerCollector(this@ChatViewModel).emit(chat to seconds) } }
        }
        // Apply profile-card signals
        viewModelScope.launch {
            messageRepository.profileUpdates.collect { OtherUserCollector(this@ChatViewModel).emit(it as String) }
        }
        // Apply typing-status signals
        viewModelScope.launch {
            messageRepository.typingStatus.collect { @Suppress("UNCHECKED_CAST") TypingCollector(this@ChatViewModel).emit(it as Pair<String, Boolean>) }
        }
    }

    /**
     * Points to cache/media and runs mkdirs on every call. The result of mkdirs is ignored, so an
     * already existing folder is fine.
     */
    private fun mediaCacheDir(context: Context): File =
        File(context.cacheDir, "media").apply { mkdirs() }

    /**
     * Example: "grp:abc" is a group and getGroupGid gives "abc". removePrefix leaves an id without
     * the prefix unchanged.
     */
    private fun isGroupChat(): Boolean = chatId.startsWith("grp:")
    private fun getGroupGid(): String = chatId.removePrefix("grp:")

    /**
     * A group load sets no spinner, timer or history fetch. Each launch below runs on its own, so
     * a failing unread clear or profile refresh, both wrapped in runCatching, does not block the
     * observers. The three observers keep collecting until viewModelScope ends.
     */
    private fun loadGroupChat() {
        val gid = getGroupGid()
        _isLoading.value = false
        _currentUserId.value = secureKeyStorage.getUserId() ?: ""
        viewModelScope.launch {
            runCatching { chatRepository.clearUnreadCount("grp:$gid") }
        }
        // Refresh my group profile
        viewModelScope.launch {
            runCatching { groupRepository.refreshMyProfile(gid) }
        }
        // Observe the group as a chat
        viewModelScope.launch {
            // Null emissions are ignored, so the last known chat stays on screen.
            groupRepository.observeGroupAsChat(gid).collect { groupChat ->
                if (groupChat != null) _chat.value = groupChat
            }
        }
        // Observe the group entity for my role in it
        viewModelScope.launch {
            groupRepository.observeGroup(gid).collect(GroupAdminCollector(this@ChatViewModel))
        }
        // Observe real-time messages
        viewModelScope.launch {
            groupRepository.observeMessagesAsDecrypted(gid).collect(GroupMessagesCollector(this@ChatViewModel, this, gid))
        }
    }

    /** Drops duplicate ids and sorts in descending order. */
    internal fun sortedForDisplay(list: List<DecryptedMessage>): List<DecryptedMessage> =
        list.distinctBy { it.id }
            .sortedWith(compareByDescending<DecryptedMessage> { it.timestamp }.thenByDescending { it.id })

    /**
     * onReady runs in viewModelScope on the main thread. It gets the created or existing chat id,
     * or an empty id on failure, so the caller must handle "".
     */
    fun openChatWith(userId: String, onReady: (chatId: String, otherUserId: String) -> Unit) {
        viewModelScope.launch {
            chatRepository.getOrCreateChat(userId).onSuccess { chat ->
                onReady(chat.id, userId)
            }.onFailure {
                onReady("", userId)
            }
        }
    }

    /**
     * The fields are assigned before the branch because both the group path and the later
     * coroutines read this.chatId and this.userId.
     */
    fun loadChat(chatId: String, userId: String) {
        this.chatId = chatId
        this.userId = userId

        if (isGroupChat()) {
            loadGroupChat()
            return
        }

        // Restores this chat's saved window, which is 0 (off) when nothing is stored. Restarting
        // the ticker also cancels one left running for a chat loaded earlier.
        _disappearingSeconds.value = timerPrefs.getLong(chatId, 0L)
        restartDisappearingTicker()

        // 1. Show the loading state while the history is fetched.
        viewModelScope.launch {
            // The spinner is shown only when the history fetch below will run, because that fetch
            // is the only step that turns it off again.
            if (chatId.isNotEmpty() && !chatId.startsWith("new_")) _isLoading.value = true
        }

        // 2. Load the chat, resolve the peer if it is unknown, then mark the chat as read.
        if (chatId.isNotEmpty()) {
            viewModelScope.launch {
                // Peer resolution runs only when no peer id was passed in. The other party comes
                // from the chat using my id, which is read again from storage if the flow is still
                // blank. It falls back to the chat's otherUser and gives up quietly on a blank id.
                chatRepository.getChatById(chatId).onSuccess { d ->
                    _chat.value = d
                    if (!this@ChatViewModel.userId.isBlank()) return@onSuccess

                    val myId = _currentUserId.value.ifBlank { secureKeyStorage.getUserId().orEmpty() }
                    val other = (d.getOtherUserId(myId) ?: d.otherUser?.id)
                        ?.takeUnless { it.isBlank() }
                        ?: return@onSuccess
                    this@ChatViewModel.userId = other

                    val cachedUser = userRepository.getCachedUserById(other)
                    if (cachedUser != null) _otherUser.value = cachedUser
                    // The cached user is shown first. The network lookup gets 8 seconds, and on
                    // timeout or failure the cached value stays.
                    withTimeoutOrNull(8_000) {
                        userRepository.getUserById(other).getOrNull()?.let { _otherUser.value = it }
                    }
                    if (secureKeyStorage.isAnonymousMode()) {
                        runCatching { messageRepository.sendProfileCard(other, chatId) }
                    }
                }
                // Runs whether or not getChatById succeeded.
                chatRepository.clearUnreadCount(chatId)
                // Back from Verify with a message held: the verified new key is accepted and the message sent.
                val peer = this@ChatViewModel.userId
                // Resends only when a message is held, a peer is known and the repository no
                // longer reports a key change. That is the state after the user has verified the
                // new key.
                if (lastBlockedContent != null && peer.isNotBlank() && !messageRepository.isPeerKeyChanged(peer)) acceptNewPeerKeyAndResend()
            }
        }

        // 3. Show the cached peer, then refresh it.
        if (userId != "group" && userId.isNotEmpty()) {
            // Reads the userId parameter, not the field. A blank parameter is handled by the peer
            // resolution in step 2 instead, so the two lookups do not both run for the same load.
            viewModelScope.launch {
                val cached = userRepository.getCachedUserById(userId)
                if (cached != null) _otherUser.value = cached
                withTimeoutOrNull(8_000) {
                    userRepository.getUserById(userId).getOrNull()?.let { _otherUser.value = it }
                }
            }
        }

        // 4. Send the profile card in anonymous mode and load the history of existing chats.
        if (secureKeyStorage.isAnonymousMode() && userId != "group" && userId.isNotEmpty()) {
            // Step 2 sends the card only when the passed userId is blank, and this branch only
            // when it is non-blank, so one loadChat sends at most one card.
            viewModelScope.launch { runCatching { messageRepository.sendProfileCard(userId, chatId) } }
        }
        if (!chatId.startsWith("new_") && chatId.isNotEmpty()) {
            viewModelScope.launch {
                messageRepository.getMessageHistory(chatId).onSuccess { msgs ->
                    _messages.value = sortedForDisplay(_messages.value + msgs)
                    _isLoading.value = false
                }.onFailure {
                    _isLoading.value = false
                }
            }
        }
    }

    /**
     * Sets only chatId, so userId keeps its earlier value. Members are shown in two passes: cached
     * users or placeholders first, then users fetched one by one, falling back to cache and then
     * to a placeholder. A member id "a1b2c3d4e5f6" without data shows as "a1b2c3d4".
     */
    fun loadChatInfo(chatId: String) {
        this.chatId = chatId
        viewModelScope.launch {
            chatRepository.getChatById(chatId).onSuccess { chat ->
                _chat.value = chat
                // Show cached member details first
                _groupMembers.value = chat.memberIds.map { memberId ->
                    userRepository.getCachedUserById(memberId)
                        ?: User(id = memberId, nickname = memberId.take(8), publicKey = "", x25519PublicKey = "")
                }
                // Then refresh them from the repository
                val members = chat.memberIds.map { memberId ->
                    userRepository.getUserById(memberId).getOrNull()
                        ?: userRepository.getCachedUserById(memberId)
                        ?: User(id = memberId, nickname = memberId.take(8), publicKey = "", x25519PublicKey = "")
                }
                // Published once, after every member lookup has finished.
                _groupMembers.value = members
            }
        }
    }

    /**
     * chatId is captured up front, so a later loadChat cannot redirect the coroutine to another
     * chat.
     */
    fun addGroupMember(memberId: String) {
        val cId = chatId
        if (cId.isEmpty()) {
            _groupOperationResult.value = GroupOperationResult.Error("No chat loaded")
            return
        }
        viewModelScope.launch {
            chatRepository.addGroupMember(cId, memberId)
                .onSuccess {
                    // Refresh chat to get updated members list
                    chatRepository.getChatById(cId).onSuccess { updated ->
                        _chat.value = updated
                    }
                    // Reports Success even when the follow-up refresh fails, because only the add
                    // result decides the outcome.
                    _groupOperationResult.value = GroupOperationResult.Success
                }
                .onFailure {
                    _groupOperationResult.value = GroupOperationResult.Error(
                        it.message ?: "Failed to add member"
                    )
                }
        }
    }

    /**
     * onComplete(false) is called synchronously when nothing is loaded. Otherwise it is called
     * after the repository replies, on the main thread.
     */
    fun leaveGroup(onComplete: (Boolean) -> Unit = {}) {
        val cId = chatId
        val uId = _currentUserId.value
        if (cId.isEmpty() || uId.isEmpty()) {
            _groupOperationResult.value = GroupOperationResult.Error("No chat or user loaded")
            onComplete(false)
            return
        }
        viewModelScope.launch {
            chatRepository.removeGroupMember(cId, uId)
                .onSuccess {
                    _groupOperationResult.value = GroupOperationResult.Success
                    onComplete(true)
                }
                .onFailure {
                    _groupOperationResult.value = GroupOperationResult.Error(
                        it.message ?: "Failed to leave group"
                    )
                    onComplete(false)
                }
        }
    }

    fun clearGroupOperationResult() {
        _groupOperationResult.value = null
    }

    /**
     * The group path swallows errors, adds nothing to _messages and always clears reply and edit
     * state afterwards.
     */
    fun sendMessage(content: String) {
        // ── Group routing ──
        if (isGroupChat()) {
            viewModelScope.launch {
                runCatching { groupRepository.sendMessage(getGroupGid(), content) }
                onCancelAction()
            }
            return
        }
        viewModelScope.launch {
            // Edit mode takes priority and never sends a new message. If the edit fails, the edit
            // state is kept so the user can retry.
            val editId = _editingMessage.value?.id
            if (editId != null) {
                messageRepository.editMessage(editId, content).onSuccess {
                    _messages.value = _messages.value.map {
                        if (it.id == editId) it.copy(content = content, isEdited = true) else it
                    }
                    onCancelAction()
                }
                return@launch
            }

            // Derive the peer from a "a:b" chat id when it is not known yet.
            if (userId.isBlank() && chatId.contains(":")) {
                val me = _currentUserId.value.ifBlank { secureKeyStorage.getUserId().orEmpty() }
                chatId.split(":")
                    .map { it.trim() }
                    .firstOrNull { it.isNotBlank() && it != me }
                    ?.let { userId = it }
            }

            // replyToId is read from the current reply state when the request is built.
            val request = SendMessageRequest(
                recipientId = userId,
                content = content,
                type = MessageType.TEXT,
                chatId = chatId.takeIf { it.isNotEmpty() && !it.startsWith("new_") },
                replyToId = _replyingTo.value?.id
            )
            // On success a reply gets "You" as sender name and the quoted text as preview. A null
            // result inserts nothing but still clears reply state. Failures other than
            // PeerKeyChangedException leave everything as it was.
            messageRepository.sendMessage(request).onSuccess { sent ->
                val displayed = if (_replyingTo.value != null) sent?.copy(
                    senderName = "You",
                    replyPreview = _replyingTo.value?.content
                ) else sent
                _messages.value = sortedForDisplay(listOfNotNull(displayed) + _messages.value)
                onCancelAction()
            }.onFailure {
                if (it is PeerKeyChangedException) {
                    lastBlockedContent = content
                    _peerKeyChangedWarning.value = true
                }
            }
        }
    }

    fun sendTypingStatus(isTyping: Boolean) {
        // Sends straight away to the current userId without a coroutine, so the peer must already
        // be known.
        messageRepository.sendTypingStatus(userId, isTyping)
    }

    /**
     * The window is set first so that cleanupExpired and the new ticker use it. It is saved under
     * the current chatId, and the peer is notified last in its own coroutine.
     */
    fun setDisappearing(seconds: Long) {
        _disappearingSeconds.value = seconds
        timerPrefs.edit().putLong(chatId, seconds).apply()
        // Wipe expired messages now and arm the live timer.
        cleanupExpired()
        restartDisappearingTicker()
        // Notify the peer.
        viewModelScope.launch { messageRepository.sendDisappearingTimer(userId, chatId, seconds) }
    }

    /** Hides the peer-key warning for Verify; the blocked message waits for the new key to be verified (loadChat). */
    fun holdForVerify() {
        _peerKeyChangedWarning.value = false
    }

    /** Hides the peer-key warning and drops the blocked message. */
    fun dismissPeerKeyWarning() {
        _peerKeyChangedWarning.value = false
        lastBlockedContent = null
    }

    /**
     * Re-arms the ticker after a timer change. Wakes ~12× per window (clamped
     * 5–60 s).
     */
    internal fun restartDisappearingTicker() {
        // Cancelling first is needed so that a window change or a chat switch never leaves two
        // tickers running.
        disappearingTickJob?.cancel()
        val secs = _disappearingSeconds.value
        if (secs <= 0) return
        // Examples: 60 s gives 5,000 ms (the 5 s floor), 600 s gives 50,000 ms, and 3,600 s gives
        // 300,000 ms, clamped to 60,000 ms.
        val intervalMs = (secs * 1000 / 12).coerceIn(5_000L, 60_000L)
        disappearingTickJob = viewModelScope.launch {
            while (true) {
                delay(intervalMs)
                cleanupExpired()
            }
        }
    }

    /**
     * Accepts the peer's changed key and re-sends the message that was blocked
     * when the warning appeared.
     */
    fun acceptNewPeerKeyAndResend() {
        // The key change is accepted before resending, so the send is not blocked again.
        // sendMessage captures the content in its own coroutine, so clearing the field afterwards
        // does not affect that send.
        viewModelScope.launch {
            messageRepository.acceptPeerKeyChange(userId)
            _peerKeyChangedWarning.value = false
            lastBlockedContent?.let { sendMessage(it) }
            lastBlockedContent = null
        }
    }

    /**
     * The millisecond timestamp gives each recording its own file in the cache folder. On failure
     * only the recording flag is reset.
     */
    fun startRecording(context: Context) {
        try {
            val file = File(context.cacheDir, "voice_rec_${System.currentTimeMillis()}.m4a")
            currentRecordingFile = file
            audioRecorder.start(file)
            _isRecording.value = true
        } catch (_: Exception) {
            _isRecording.value = false
        }
    }

    /**
     * Only a file that exists and is non-empty is sent, using the same path as picked files.
     */
    fun stopRecording() {
        try {
            audioRecorder.stop()
            _isRecording.value = false
            currentRecordingFile?.let { file ->
                if (file.exists() && file.length() > 0) {
                    sendLocalFile(file, MessageType.AUDIO)
                }
            }
            currentRecordingFile = null
        } catch (_: Exception) {
            _isRecording.value = false
        }
    }

    /**
     * Any exception from stopping is swallowed, so cancel never throws to the UI.
     */
    fun cancelRecording() {
        try {
            audioRecorder.stop()
            _isRecording.value = false
            currentRecordingFile?.delete()
            currentRecordingFile = null
        } catch (_: Exception) {}
    }

    /**
     * Reply and edit are mutually exclusive: setting one clears the other.
     */
    fun onReply(message: DecryptedMessage) {
        _replyingTo.value = message
        _editingMessage.value = null
    }

    fun onEdit(message: DecryptedMessage) {
        _editingMessage.value = message
        _replyingTo.value = null
    }

    fun onCancelAction() {
        _replyingTo.value = null
        _editingMessage.value = null
    }

    /**
     * The message leaves the visible list before the repository call runs. This method has no
     * group branch.
     */
    fun deleteMessage(messageId: String) {
        viewModelScope.launch {
            _messages.value = _messages.value.filter { it.id != messageId }
            messageRepository.deleteMessage(messageId)
        }
    }

    /**
     * Group chats delete through the group repository by gid. Direct chats delete only the local
     * copy.
     */
    fun deleteForMe(messageId: String) {
        viewModelScope.launch {
            _messages.value = _messages.value.filter { it.id != messageId }
            if (isGroupChat()) {
                groupRepository.deleteForMe(getGroupGid(), messageId)
            } else {
                messageRepository.deleteMessageLocal(messageId)
            }
        }
    }

    /**
     * For direct chats the repository gets the current chat and peer ids, so it can tell the other
     * side.
     */
    fun deleteForEveryone(messageId: String) {
        viewModelScope.launch {
            _messages.value = _messages.value.filter { it.id != messageId }
            if (isGroupChat()) {
                groupRepository.deleteForEveryone(getGroupGid(), messageId)
            } else {
                messageRepository.deleteForEveryone(messageId, chatId = chatId, peerId = userId)
            }
        }
    }

    /** Bulk delete (multi-select). Never throws (runCatching per id). */
    fun deleteSelectedForMe(ids: Collection<String>) {
        // Empty input does nothing. toSet removes duplicate ids, so each id is deleted once.
        if (ids.isEmpty()) return
        val set = ids.toSet()
        viewModelScope.launch {
            _messages.value = _messages.value.filter { it.id !in set }
            set.forEach { id ->
                runCatching {
                    // isGroupChat is checked for every id at run time, and runCatching keeps one
                    // failing id from stopping the rest.
                    if (isGroupChat()) groupRepository.deleteForMe(getGroupGid(), id)
                    else messageRepository.deleteMessageLocal(id)
                }
            }
        }
    }

    fun deleteSelectedForEveryone(ids: Collection<String>) {
        if (ids.isEmpty()) return
        val set = ids.toSet()
        viewModelScope.launch {
            _messages.value = _messages.value.filter { it.id !in set }
            set.forEach { id ->
                runCatching {
                    if (isGroupChat()) groupRepository.deleteForEveryone(getGroupGid(), id)
                    else messageRepository.deleteForEveryone(id, chatId = chatId, peerId = userId)
                }
            }
        }
    }

    /**
     * The forwarded copy shows up here only when the target is the peer of this chat.
     */
    fun forwardMessage(messageId: String, targetUserId: String) {
        viewModelScope.launch {
            messageRepository.forwardMessage(messageId, targetUserId).onSuccess {
                if (targetUserId == userId) {
                    _messages.value = sortedForDisplay(listOfNotNull(it) + _messages.value)
                }
            }
        }
    }

    /**
     * Local state changes only after the repository confirms the pin.
     */
    fun pinMessage(messageId: String, isPinned: Boolean) {
        viewModelScope.launch {
            messageRepository.pinMessage(messageId, isPinned).onSuccess {
                _messages.value = _messages.value.map {
                    if (it.id == messageId) it.copy(isPinned = isPinned) else it
                }
            }
        }
    }

    /**
     * Direct chats report false at once. An exception from the group report also counts as false.
     */
    fun reportMessage(messageId: String, reason: String, onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            if (!isGroupChat()) { onResult(false); return@launch }
            onResult(runCatching { groupRepository.reportGroupMessage(messageId, reason) }.getOrDefault(false))
        }
    }

    /**
     * Toggles only when this message is the active one and is playing. Otherwise it plays the
     * cached clip if one exists, or downloads it first.
     */
    fun playAudio(context: Context, message: DecryptedMessage) {
        val currentState = playerState.value
        // If the same message is already playing, toggle it.
        if (currentState.activeMessageId == message.id && currentState.isPlaying) {
            audioPlayer.togglePlayPause()
            return
        }
        val cachedFile = getCachedAudioFile(context, message.id)
        if (cachedFile.exists()) {
            audioPlayer.play(cachedFile, message.id)
        } else {
            downloadAndPlay(context, message)
        }
    }

    fun seekAudio(positionMs: Long) {
        audioPlayer.seekTo(positionMs)
    }

    /**
     * Messages without a fileId are ignored. The first component of the download result is the raw
     * bytes, which are written to the voice cache before playback. The id leaves
     * downloadingMessages on every path.
     */
    private fun downloadAndPlay(context: Context, message: DecryptedMessage) {
        val fileId = message.fileId ?: return
        viewModelScope.launch {
            _downloadingMessages.value = _downloadingMessages.value + message.id
            val result = messageRepository.downloadFile(fileId)
            result.onSuccess { (data) ->
                try {
                    val cacheFile = getCachedAudioFile(context, message.id)
                    cacheFile.outputStream().buffered().use { it.write(data) }
                    _downloadingMessages.value = _downloadingMessages.value - message.id
                    audioPlayer.play(cacheFile, message.id)
                } catch (_: Exception) {
                    _downloadingMessages.value = _downloadingMessages.value - message.id
                }
            }.onFailure {
                _downloadingMessages.value = _downloadingMessages.value - message.id
            }
        }
    }

    /**
     * Files live at cache/media/voice_<messageId>.m4a. These names differ from getCachedFile's
     * file_ names, so the two caches do not share files.
     */
    private fun getCachedAudioFile(context: Context, messageId: String): File {
        return File(mediaCacheDir(context), "voice_$messageId.m4a")
    }

    // ========================
    // File handling
    // ========================
    val autoDownloadMedia: Boolean
        get() = appSettings.prefs.getBoolean("auto_download_media", true)

    /**
     * Returns early when there is no fileId, the file is already mapped or a download is running.
     * A file already on disk is only registered, never downloaded again.
     */
    fun downloadFileForDisplay(context: Context, message: DecryptedMessage) {
        val fileId = message.fileId ?: return
        if (_downloadedFiles.value.containsKey(message.id)) return
        if (_downloadingMessages.value.contains(message.id)) return

        // Disk-cache hit: surface the file immediately, never re-download.
        val cacheFile = getCachedFile(context, message)
        if (cacheFile.exists()) {
            _downloadedFiles.value = _downloadedFiles.value + (message.id to cacheFile)
            return
        }

        viewModelScope.launch {
            _downloadingMessages.value = _downloadingMessages.value + message.id

            // Wait until Tor is ready (up to 45s). If it isn't, report an error.
            val torReady = torManager.waitForTorReady(45_000)
            // If Tor is not ready within 45 seconds, the id is released and an error string is set
            // for the UI.
            if (!torReady) {
                _downloadingMessages.value = _downloadingMessages.value - message.id
                _errorMessage.value = appContext.getString(R.string.error_tor_not_ready)
                return@launch
            }

            if (!isGroupChat()) {
                // A failure to write the file is swallowed, so the message is simply not added to
                // downloadedFiles.
                messageRepository.downloadFile(fileId).onSuccess { (data) ->
                    try {
                        BufferedOutputStream(cacheFile.outputStream(), DEFAULT_BUFFER_SIZE)
                            .use { it.write(data) }
                        _downloadedFiles.value = _downloadedFiles.value + (message.id to cacheFile)
                    } catch (_: Exception) {
                    }
                    _downloadingMessages.value = _downloadingMessages.value - message.id
                }.onFailure {
                    _downloadingMessages.value = _downloadingMessages.value - message.id
                }
                return@launch
            }

            // Group files come back as nullable bytes, where null means the download failed. Write
            // errors are absorbed by runCatching.
            val fileData: ByteArray? = groupRepository.downloadGroupFile(fileId)
            if (fileData != null) {
                runCatching {
                    BufferedOutputStream(cacheFile.outputStream(), DEFAULT_BUFFER_SIZE)
                        .use { it.write(fileData) }
                    _downloadedFiles.value = _downloadedFiles.value + (message.id to cacheFile)
                    Log.d("ChatViewModel", ">>> Group file SUCCESS: ${cacheFile.absolutePath}, size=${fileData.size}")
                }
            } else {
                Log.e("ChatViewModel", ">>> Group file download FAILED: $fileId")
            }
            _downloadingMessages.value = _downloadingMessages.value - message.id
        }
    }

    /**
     * Only files in downloadedFiles can be opened. The MIME type falls back to a wildcard based on
     * the message type. FLAG_ACTIVITY_NEW_TASK allows a non-Activity context, and when no app
     * claims the intent a chooser is tried. Any other failure, including one from the chooser,
     * becomes the file_not_available error.
     */
    fun openFile(context: Context, message: DecryptedMessage) {
        val file = _downloadedFiles.value[message.id] ?: return
        try {
            val fileUri = FileProvider.getUriForFile(
                context, "${context.packageName}.fileprovider", file
            )
            val mimeType = message.mimeType ?: when (message.type) {
                MessageType.IMAGE -> "image/*"
                MessageType.VIDEO -> "video/*"
                MessageType.AUDIO -> "audio/*"
                else -> "*/*"
            }
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(fileUri, mimeType)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            try {
                context.startActivity(intent)
            } catch (_: ActivityNotFoundException) {
                val chooser = Intent.createChooser(intent, "Open with").apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(chooser)
            }
        } catch (_: Exception) {
            _errorMessage.value = appContext.getString(R.string.file_not_available)
        }
    }

    /** Offers a downloaded file to other apps (ACTION_SEND through the app's FileProvider). */
    fun shareFile(context: Context, message: DecryptedMessage) {
        // Shows a toast instead of an error state when the file was never downloaded.
        val file = _downloadedFiles.value[message.id]
        if (file == null) {
            Toast.makeText(context, context.getString(R.string.error_file_not_downloaded), Toast.LENGTH_SHORT).show()
            return
        }
        try {
            val fileUri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            val send = Intent(Intent.ACTION_SEND).apply {
                type = message.mimeType ?: "*/*"
                putExtra(Intent.EXTRA_STREAM, fileUri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (_: Exception) {
            _errorMessage.value = appContext.getString(R.string.file_not_available)
        }
    }

    /**
     * Saves a downloaded file to the device.
     */
    fun saveFileToDevice(context: Context, message: DecryptedMessage) {
        val file = _downloadedFiles.value[message.id]
        if (file == null) {
            Toast.makeText(context, context.getString(R.string.error_file_not_downloaded), Toast.LENGTH_SHORT).show()
            return
        }
        // Runs on the IO dispatcher because it copies the file.
        viewModelScope.launch(Dispatchers.IO) {
            saveDownloadedFile(context, message, file)
        }
    }

    /** Copies the picked content into the media cache and sends it like a local file, typed by its MIME type. */
    fun sendFile(context: Context, uri: Uri) {
        // The MIME type is read once and decides the message type. The copy is named with a send_
        // prefix, a timestamp and the last path segment, or file_<ms> when that segment is blank.
        viewModelScope.launch(Dispatchers.IO) {
            val mime = context.contentResolver.getType(uri).orEmpty()
            val name = uri.lastPathSegment?.substringAfterLast('/')?.takeIf { it.isNotBlank() } ?: "file_${System.currentTimeMillis()}"
            val file = File(mediaCacheDir(context), "send_${System.currentTimeMillis()}_$name")
            val copied = runCatching {
                // A null stream from openInputStream throws here and is reported as an upload
                // failure.
                context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            }.isSuccess
            if (!copied) { _errorMessage.value = appContext.getString(R.string.file_upload_failed); return@launch }
            // Example: "image/png" becomes IMAGE. An empty or unmatched type becomes FILE.
            val type = when {
                mime.startsWith("image/") -> MessageType.IMAGE
                mime.startsWith("video/") -> MessageType.VIDEO
                mime.startsWith("audio/") -> MessageType.AUDIO
                else -> MessageType.FILE
            }
            sendLocalFile(file, type)
        }
    }

    /**
     * Only the group path sets the uploading flag and file name, and it resets both whether or not
     * the send succeeds. The direct path inserts the sent message into the list, or sets
     * file_upload_failed.
     */
    private fun sendLocalFile(file: File, type: MessageType) {
        if (isGroupChat()) {
            // Group file send
            viewModelScope.launch {
                _isUploading.value = true
                _uploadFileName.value = file.name
                runCatching { groupRepository.sendFile(getGroupGid(), file, type) }
                    .onFailure { _errorMessage.value = appContext.getString(R.string.file_upload_failed) }
                _isUploading.value = false
                _uploadFileName.value = null
            }
            return
        }
        viewModelScope.launch {
            messageRepository.sendFile(chatId, file, type).onSuccess { sent ->
                _messages.value = sortedForDisplay(listOfNotNull(sent) + _messages.value)
            }.onFailure {
                _errorMessage.value = appContext.getString(R.string.file_upload_failed)
            }
        }
    }

    fun clearError() {
        _errorMessage.value = null
    }

    /**
     * Examples: IMAGE gives file_<id>.jpg. A FILE named "report.pdf" gives file_<id>.pdf, and a
     * name without a dot gives no extension.
     */
    private fun getCachedFile(context: Context, message: DecryptedMessage): File {
        val ext = when (message.type) {
            MessageType.IMAGE -> ".jpg"
            MessageType.VIDEO -> ".mp4"
            MessageType.AUDIO -> ".m4a"
            else -> getExtFromFileName(message.fileName)
        }
        return File(mediaCacheDir(context), "file_${message.id}$ext")
    }

    /** Copies a downloaded file into the app's Downloads folder. */
    private fun saveDownloadedFile(context: Context, message: DecryptedMessage, sourceFile: File) {
        runCatching {
            // This return leaves saveDownloadedFile, not only the runCatching block, when no
            // external Downloads folder is available. Any copy error is absorbed.
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: return
            // Keep only the last path segment of the peer-supplied name.
            val name = File(message.fileName ?: "${message.id}${guessExtensionFor(message)}").name
            // A file with the same name in the folder is overwritten.
            sourceFile.copyTo(File(dir, name), overwrite = true)
        }
    }

    private fun getExtFromFileName(fileName: String?): String {
        // Examples: "archive.tar.gz" gives ".gz", "README" gives "", and null gives "".
        return fileName?.substringAfterLast('.', "")?.let { if (it.isNotEmpty()) ".$it" else "" } ?: ""
    }

    private fun guessExtensionFor(message: DecryptedMessage): String {
        // Matches getCachedFile for media types, but gives no extension for other types.
        return when (message.type) {
            MessageType.IMAGE -> ".jpg"
            MessageType.VIDEO -> ".mp4"
            MessageType.AUDIO -> ".m4a"
            else -> ""
        }
    }
}
