/*
 * Tracks which users are online by listening to the WebSocket client, saving each change through
 * UserDao and publishing a map from user id to OnlineStatusInfo as a StateFlow. Two collectors
 * started at construction share one IO scope. One follows the connection state: it asks for
 * statuses on connect and stamps lastSeen on disconnect. The other applies incoming status events
 * and asks again on a Connected event. Callers read the current map at once through isUserOnline
 * and getLastSeen, and formatLastSeen turns an Instant into a relative label.
 */
package com.tortara.app.data

import com.tortara.app.data.local.dao.UserDao
import com.tortara.app.data.remote.websocket.WebSocketClient
import com.tortara.app.data.remote.websocket.WebSocketEvent
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@Singleton
class OnlineStatusManager @Inject constructor(
    private val webSocketClient: WebSocketClient,
    private val userDao: UserDao
) {
    /**
     * SupervisorJob keeps one failed child coroutine, such as a DAO error in updateUserStatus,
     * from cancelling the two long-running collectors.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    
    private val _onlineStatuses = MutableStateFlow<Map<String, OnlineStatusInfo>>(emptyMap())
    val onlineStatuses: StateFlow<Map<String, OnlineStatusInfo>> = _onlineStatuses.asStateFlow()
    
    /**
     * Holds the last offline time per user apart from the flow map; getLastSeen falls back to it
     * when the map has no entry or that entry's lastSeen is null.
     */
    private val lastSeenTimes = mutableMapOf<String, Instant>()
    
    /**
     * lastSeen is null while a user is reported online and set when they go offline or the socket
     * disconnects.
     */
    data class OnlineStatusInfo(
        val isOnline: Boolean,
        val lastSeen: Instant? = null
    )
    
    /**
     * Both collectors start as soon as the singleton is built, so events are followed from its
     * first injection on.
     */
    init {
        observeWebSocketEvents()
        observeConnectionState()
    }
    
    private fun observeConnectionState() {
        scope.launch {
            webSocketClient.connectionState.collect { state ->
                when (state) {
                    WebSocketClient.ConnectionState.CONNECTED -> {
                        // Request online statuses when connected
                        requestOnlineStatuses()
                    }
                    WebSocketClient.ConnectionState.DISCONNECTED -> {
                        // Stamp every known user with the disconnect time as last seen
                        val updatedMap = _onlineStatuses.value.mapValues { (_, info) ->
                            info.copy(lastSeen = Instant.now())
                        }
                        // Replaces the whole map in one assignment; each entry keeps its isOnline
                        // flag and only lastSeen changes.
                        _onlineStatuses.value = updatedMap
                    }
                    else -> { }
                }
            }
        }
    }
    
    private fun observeWebSocketEvents() {
        scope.launch {
            webSocketClient.events.collect { event ->
                when (event) {
                    is WebSocketEvent.OnlineStatus -> {
                        val userId = event.userId
                        val isOnline = event.isOnline
                        updateUserStatus(userId, isOnline)
                    }
                    is WebSocketEvent.OnlineStatuses -> {
                        // A batch reply is applied one user at a time, and each entry launches its
                        // own coroutine for its DAO write and map update.
                        event.statuses.forEach { (userId, isOnline) ->
                            updateUserStatus(userId, isOnline)
                        }
                    }
                    is WebSocketEvent.Connected -> {
                        requestOnlineStatuses()
                    }
                    else -> { /* Other events are ignored */ }
                }
            }
        }
    }
    
    /**
     * Statuses are asked only for users in the local table; an empty table sends nothing, and a
     * failure in the DAO or send drops the request with no retry.
     */
    private fun requestOnlineStatuses() {
        scope.launch {
            try {
                // Get all user IDs from local database
                val users = userDao.getAllUsersList()
                if (users.isNotEmpty()) {
                    val userIds = users.map { it.id }
                    webSocketClient.send(
                        WebSocketEvent.RequestOnlineStatuses(userIds)
                    )
                }
            } catch (e: Exception) {
                // Silently fail
            }
        }
    }
    
    /**
     * The database write runs first, so if updateOnlineStatus throws, the in-memory map is left
     * unchanged for that user.
     */
    private fun updateUserStatus(userId: String, isOnline: Boolean) {
        scope.launch {
            // Update database
            userDao.updateOnlineStatus(userId, isOnline)
            
            // Update in-memory state
            _onlineStatuses.update { current ->
                val currentMap = current.toMutableMap()
                // An online entry carries no lastSeen; an offline one is stamped with the current
                // time.
                if (isOnline) {
                    currentMap[userId] = OnlineStatusInfo(isOnline = true)
                } else {
                    val lastSeen = Instant.now()
                    lastSeenTimes[userId] = lastSeen
                    currentMap[userId] = OnlineStatusInfo(isOnline = false, lastSeen = lastSeen)
                }
                // Read, copy and write back run as one atomic update, so concurrent updates
                // from separate coroutines do not overwrite each other.
                currentMap
            }
        }
    }
    
    fun getLastSeen(userId: String): Instant? {
        return _onlineStatuses.value[userId]?.lastSeen ?: lastSeenTimes[userId]
    }
    
    fun isUserOnline(userId: String): Boolean {
        // A user absent from the map counts as offline.
        return _onlineStatuses.value[userId]?.isOnline ?: false
    }
    
    fun formatLastSeen(instant: Instant?): String {
        if (instant == null) return ""
        
        val now = Instant.now()
        // Example: an instant 7,300 seconds ago skips the first two branches and gives 7300 / 3600
        // = 2, "2 hours ago", since integer division truncates; a future instant gives a negative
        // count and so "just now".
        val seconds = now.epochSecond - instant.epochSecond
        
        return when {
            seconds < 60 -> "just now"
            seconds < 3600 -> "${seconds / 60} min ago"
            seconds < 86400 -> "${seconds / 3600} hours ago"
            seconds < 604800 -> "${seconds / 86400} days ago"
            else -> "long time ago"
        }
    }
    
    /**
     * Refresh online statuses for all contacts
     */
    fun refreshOnlineStatuses() {
        requestOnlineStatuses()
    }
    
    /**
     * Request online statuses for specific users
     */
    fun requestStatusesFor(userIds: List<String>) {
        // An empty list returns without launching; the ids are sent as given, with no check
        // against the local table.
        if (userIds.isEmpty()) return
        
        scope.launch {
            try {
                webSocketClient.send(
                    WebSocketEvent.RequestOnlineStatuses(userIds)
                )
            } catch (e: Exception) {
                // Silently fail
            }
        }
    }
}
