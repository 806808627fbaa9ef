package com.tortara.app.data.repository

import call.signaling.ConferenceManager
import com.google.gson.Gson
import com.tortara.app.crypto.MessageEncryption
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.crypto.amf.AmfManager
import com.tortara.app.crypto.mls.MlsManager
import com.tortara.app.data.local.dao.ChatDao
import com.tortara.app.data.local.dao.GroupDao
import com.tortara.app.data.local.dao.MessageDao
import com.tortara.app.data.remote.api.BlobApi
import com.tortara.app.data.remote.api.RendezvousApi
import com.tortara.app.data.remote.api.UserApi
import com.tortara.app.data.remote.api.WebRtcApi
import com.tortara.app.domain.repository.FileRepository
import com.tortara.app.service.NotificationHelper
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex

/**
 * One instance per injector, so every in-memory map and flow below is shared by all callers for
 * the life of the process.
 */
@Singleton
class GroupRepositoryImpl @Inject constructor(
    private val mlsManager: MlsManager,
    private val groupDao: GroupDao,
    private val messageDao: MessageDao,
    private val chatDao: ChatDao,
    private val messageEncryption: MessageEncryption,
    private val rendezvousApi: RendezvousApi,
    private val userApi: UserApi,
    private val fileRepository: FileRepository,
    private val contactRepository: T3.a_2<ContactRepository>,
    private val secureKeyStorage: SecureKeyStorage,
    private val blobApi: BlobApi,
    private val notificationHelper: NotificationHelper,
    private val lifecycleObserver: T3.a_2<com.tortara.app.util.AppLifecycleObserver>,
    private val conferenceManager: ConferenceManager,
    private val webRtcApi: WebRtcApi,
    private val amfManager: AmfManager
) {

    private val gson = Gson()
    private val TAG = "GroupRepo"

    /**
     * With no replay, a value emitted while nobody collects is dropped; up to 4 undelivered values
     * can wait for slow collectors before tryEmit fails.
     */
    private val _groupFull = MutableSharedFlow<Int>(extraBufferCapacity = 4)
    val groupFull: SharedFlow<Int> = _groupFull.asSharedFlow()

    // Long-lived scope for group work started by this singleton.
    private val groupScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Caps how many fan-out sends run at once.
    internal val fanOutSemaphore = kotlinx.coroutines.sync.Semaphore(24)
    // Serializes the member-cap check and apply.
    private val memberCapMutex = Mutex()

    private val groupReadHw = java.util.concurrent.ConcurrentHashMap<String, Long>()

    /**
     * StateFlow keeps only the latest value and skips values equal to the current one, so two
     * identical frames in a row reach collectors once.
     */
    private val _groupAdded = MutableStateFlow<CoreWsFrame?>(null)
    val groupAdded: StateFlow<CoreWsFrame?> = _groupAdded.asStateFlow()

    private val _pendingJoins = MutableStateFlow<List<PendingJoinSummary>>(emptyList())
    val pendingJoins: StateFlow<List<PendingJoinSummary>> = _pendingJoins.asStateFlow()

    private val usernameCache = java.util.concurrent.ConcurrentHashMap<String, String>()

    private val _activeConference = MutableStateFlow<ActiveGroupCall?>(null)
    val activeConference: StateFlow<ActiveGroupCall?> = _activeConference.asStateFlow()

    private val _incomingConference = MutableStateFlow<IncomingGroupCall?>(null)
    val incomingConference: StateFlow<IncomingGroupCall?> = _incomingConference.asStateFlow()
    /**
     * Single calls are atomic, but iterating this set still needs a synchronized block on it.
     */
    private val confSeen: MutableSet<String> = java.util.Collections.synchronizedSet(HashSet())
    private val confRoster = ConcurrentHashMap<String, Pair<Long, PeerId?>>()
    private val confNames = ConcurrentHashMap<String, String>()
    private val pendingConfRoster = ConcurrentHashMap<String, String>()
    /**
     * Unlike the concurrent maps around it, this map has no internal locking.
     */
    private val pendingJoinMeta = HashMap<String, CallJoinorLeave>()
    /**
     * Insertion order is kept, so iteration visits the oldest entries first.
     */
    private val seenInbound = LinkedHashSet<String>()
    /**
     * Volatile makes a write visible to other threads at once but does not make a read-then-write
     * atomic.
     */
    @Volatile
    private var confGroupName: String? = null
    private var confOutboundJob: Job? = null

    companion object {
        /**
         * Upper bound on group size, checked under memberCapMutex.
         */
        const val MAX_GROUP_MEMBERS = 20
    }
}
