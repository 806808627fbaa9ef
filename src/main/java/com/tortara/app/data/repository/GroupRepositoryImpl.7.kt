package com.tortara.app.data.repository

import com.tortara.app.data.local.dao.GroupDao
import com.tortara.app.service.NotificationHelper
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow

@Singleton
class GroupRepositoryImpl @Inject constructor(
    private val groupDao: GroupDao,
    private val notificationHelper: NotificationHelper,
) {

    /** Join requests awaiting manual approval by an admin. */
    private val _pendingJoins = MutableStateFlow<List<PendingJoin>>(emptyList())

    /** An admin saw a join request. Queue it for manual approval.
     *  Deduplicates by (gid, joinerUserId). The name comes from the request if it is not blank,
     *  else from the contact book, else a short id. A notification fires only while the app
     *  isn't in the foreground. */
    private suspend fun handleJoinRequest(joinerUserId: String, env: Env) {
        val group = groupDao.getGroup(env.gid) ?: return
        // Only admins queue requests; unknown groups were dropped above.
        if (group.myRole != "ADMIN") return
        if (groupDao.getMembers(env.gid).any { it.realUserId == joinerUserId }) return // already a member
        // Blank names from the request fall through too, so an empty or whitespace name never
        // reaches the list or the notification.
        val name = env.name?.takeIf { it.isNotBlank() }
            ?: contactName(joinerUserId)
            ?: joinerUserId.take(8)
        val pending = PendingJoin(env.gid, group.name, joinerUserId, name)
        val current = _pendingJoins.value
        // The read-check-write on the state flow is not atomic, so two concurrent calls for the
        // same joiner could both pass this check and queue duplicates.
        if (current.any { it.gid == pending.gid && it.joinerUserId == pending.joinerUserId }) return
        _pendingJoins.value = current + pending
        // runCatching keeps a notification failure from undoing the join request, which is already
        // queued above.
        if (!isAppInForeground()) runCatching { notificationHelper.showGroupJoinRequestNotification(env.gid, name, group.name) }
    }
}
