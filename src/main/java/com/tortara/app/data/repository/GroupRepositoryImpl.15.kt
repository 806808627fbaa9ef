package com.tortara.app.data.repository

import call.signaling.ConferenceManager
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.data.local.dao.GroupDao
import com.tortara.app.data.local.dao.MessageDao
import com.tortara.app.data.local.entity.ChatEntity
import com.tortara.app.data.local.entity.GroupEntity
import com.tortara.app.data.local.entity.GroupMemberEntity
import com.tortara.app.data.local.entity.MessageEntity
import com.tortara.app.domain.model.DecryptedMessage
import com.tortara.app.domain.model.MessageStatus
import com.tortara.app.domain.model.MessageType
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

@Singleton
class GroupRepositoryImpl @Inject constructor(
    private val groupDao: GroupDao,
    private val messageDao: MessageDao,
    private val secureKeyStorage: SecureKeyStorage,
    private val conferenceManager: ConferenceManager
) {
    private val TAG = "GroupRepo"

    /**
     * SupervisorJob keeps one failed background send from cancelling the others in this scope.
     */
    private val groupScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var confOutboundJob: Job? = null
    private val confRoster = ConcurrentHashMap<String, Pair<Long, String>>()
    private val confNames = ConcurrentHashMap<String, String>()

    fun observeGroups(): Flow<List<GroupEntity>> = groupDao.getGroups()

    fun observeGroup(gid: String): Flow<GroupEntity?> = groupDao.observeGroup(gid)

    fun observeMembers(gid: String): Flow<List<GroupMemberEntity>> = groupDao.observeMembers(gid)

    /** Список id участников всех групп; при ошибке — пустой список. */
    suspend fun pollableMemberUserIds(): List<String> =
        runCatching { groupDao.getAllMemberUserIds() }.getOrDefault(emptyList())

    fun observeMessages(gid: String): Flow<List<MessageEntity>> =
        messageDao.getMessagesByChatId(CHAT_PREFIX + gid)

    private val _activeConference = MutableStateFlow<ActiveConference?>(null)

    suspend fun leaveConference() {
        // Returns at once when no conference is active, so calling this twice is harmless.
        val ac = _activeConference.value ?: return
        // The leave signal goes out first, while peers and the roster still exist. runCatching
        // keeps a failed send from stopping the teardown below.
        runCatching {
            fanOutCsig(
                Env(gid = ac.gid, type = "csig", callId = ac.callId, kind = "leave", ts = System.currentTimeMillis())
            )
        }
        confOutboundJob?.cancel(); confOutboundJob = null
        // Закрываем коннекты.
        for (pc in conferenceManager.peers.values) pc.closeConnection()
        conferenceManager.peers.clear()
        conferenceManager.peerStates.value = emptyMap(); conferenceManager.roomStates.value = emptyMap()
        // Отпускаем медиа.
        runCatching { conferenceManager.capturer?.stopCapture() }
        runCatching { conferenceManager.capturer?.dispose() }; conferenceManager.capturer = null
        runCatching { conferenceManager.surfaceTextureHelper?.dispose() }; conferenceManager.surfaceTextureHelper = null
        // Tracks are disposed before their sources, and the factory only after both, since they
        // were created from it.
        runCatching { conferenceManager.videoTrack?.dispose() }; conferenceManager.videoTrack = null
        runCatching { conferenceManager.videoSource?.dispose() }; conferenceManager.videoSource = null
        runCatching { conferenceManager.audioTrack?.dispose() }; conferenceManager.audioTrack = null
        runCatching { conferenceManager.audioSource?.dispose() }; conferenceManager.audioSource = null
        runCatching { conferenceManager.factory?.dispose() }; conferenceManager.factory = null
        // The audio device module is released last, after everything that could still use it.
        runCatching { conferenceManager.audioDeviceModule?.release() }; conferenceManager.audioDeviceModule = null
        conferenceManager.iceServers = emptyList()
        confRoster.clear(); confNames.clear()
        // Cleared last, so the conference still reads as active until every resource has been
        // released.
        _activeConference.value = null
    }

    suspend fun leaveGroup(groupId: String) {
        // An unknown group returns without sending "leave" or wiping anything.
        val group = groupDao.getGroup(groupId) ?: return
        // Уведомляем остальных участников, что мы вышли.
        sendControl(groupId, "leave", null)
        // Удаляем группу и данные локально.
        wipeLocal(groupId)
    }

    /** Шлёт участникам группы отметку «прочитал» с текущим временем (в фоне, ошибки игнорируются). */
    suspend fun markGroupRead(gid: String) {
        // Launched in groupScope, so the send outlives the caller's coroutine. The function
        // returns before anything is sent.
        groupScope.launch { runCatching { sendControl(gid, "read", System.currentTimeMillis().toString()) } }
    }

    /**
     * Falls back to "Вы" when no nickname is stored.
     */
    suspend fun myDisplayName(): String = secureKeyStorage.getNickname() ?: "Вы"

    fun myUserId(): String? = secureKeyStorage.getUserId()

    /** Сообщения группы (новые первыми) с именами отправителей из списка участников;
     *  свои сообщения показываются под своим userId. */
    fun observeMessagesAsDecrypted(gid: String): Flow<List<DecryptedMessage>> = combine(
        observeMessages(gid), observeMembers(gid), groupDao.observeGroup(gid)
    ) { list, members, grp ->
        val me = grp?.myMemberId
        // Read again on every emission, so a changed userId shows on the next update.
        val myUid = secureKeyStorage.getUserId()
        val nameById = members.associate { it.memberId to displayNameFor(it, myUid) }

        // Sorted newest first here, whatever order the DAO returns.
        list.sortedByDescending { it.timestamp }.map { e ->
            val isMeSent = e.senderId == me
            // Own messages are stored under the group member id but shown under the account
            // userId. When userId is null the member id is kept.
            val shownSenderId = if (isMeSent && myUid != null) myUid else e.senderId
            // Unknown senders fall back to the first 8 characters of their id. Ids shorter than
            // that are shown whole.
            val displayName = nameById[e.senderId] ?: e.senderId.take(8)
            DecryptedMessage(
                id = e.id,
                content = e.content,
                senderId = shownSenderId, senderName = displayName,
                timestamp = e.timestamp,
                type = runCatching { MessageType.valueOf(e.type) }.getOrDefault(MessageType.TEXT),
                status = runCatching { MessageStatus.valueOf(e.status) }.getOrDefault(MessageStatus.DELIVERED),
                chatId = e.chatId,
                fileId = e.fileId,
                fileName = e.fileName,
                fileSize = e.fileSize,
                mimeType = e.mimeType,
                replyToMessageId = e.replyToMessageId,
                replyToSenderName = e.replyToSenderName,
                replyToContent = e.replyToContent,
                isEdited = e.isEdited,
                isPinned = e.isPinned,
            )
        }
        
    }

    /** Группа как ChatEntity с id grp: + id. */
    fun observeGroupAsChat(gid: String): Flow<ChatEntity?> = combine(
        groupDao.observeGroup(gid), observeMembers(gid)
    ) { grp, members ->
        if (grp == null) null else ChatEntity(
            id = CHAT_PREFIX + grp.groupId,
            name = grp.name,
            lastMessage = null, lastMessageTime = grp.updatedAt, unreadCount = 0, isOnline = false,
            lastReadTimestamp = grp.lastReadTimestamp,
            participantCount = members.size
        )
    }

    companion object {
        /**
         * Group chats share the chat id space. For example, group "42" is read and written as chat
         * "grp:42".
         */
        const val CHAT_PREFIX = "grp:"
    }
}
