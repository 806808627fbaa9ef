package com.tortara.app.data.repository

import com.tortara.app.data.local.entity.GroupEntity
import kotlinx.coroutines.CoroutineScope

/**
 * Fans the MLS ciphertext out to the group; failures are ignored.
 **/
internal class GroupRepositoryImplSendMessage(private val groupRepository: GroupRepositoryImpl, private val gidBytes: ByteArray, val mls: ByteArray, private val group: GroupEntity) {
    suspend operator fun CoroutineScope.invoke() {
        // runCatching catches any Throwable, so no send error reaches the caller.
        runCatching { groupRepository.fanOutMls(gidBytes, mls, group.myMemberId) }
    }
}
