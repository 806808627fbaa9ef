package com.tortara.app.data.repository

import kotlinx.coroutines.CoroutineScope

/**
 * Forwards every outbound ICE candidate of the conference manager to [GroupRepositoryImplIceCollector].
 **/
internal class GroupRepositoryImplWireIce(private val groupRepository: GroupRepositoryImpl, private val gid: String, private val callId: String) {
    suspend operator fun CoroutineScope.invoke() {
        // collect suspends here until iceOut completes or the calling scope is cancelled.
        groupRepository.conferenceManager.iceOut.collect(GroupRepositoryImplIceCollector(groupRepository, gid, callId))
    }
}
