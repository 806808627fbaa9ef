package com.tortara.app.data.repository

import kotlinx.coroutines.CoroutineScope

/**
 * Forwards every outbound SDP of the conference manager to [GroupRepositoryImplSdpCollector].
 **/
internal class GroupRepositoryImplWireSdp(private val groupRepository: GroupRepositoryImpl, private val gid: String, private val callId: String) {
    suspend operator fun CoroutineScope.invoke() {
        // collect suspends here until sdpOut completes or the calling scope is cancelled.
        groupRepository.conferenceManager.sdpOut.collect(GroupRepositoryImplSdpCollector(groupRepository, gid, callId))
    }
}
