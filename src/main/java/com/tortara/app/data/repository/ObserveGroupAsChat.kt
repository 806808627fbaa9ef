/*
 * Turns a stored group and its member rows into a group Chat, and yields null when the group is
 * null.
 */
package com.tortara.app.data.repository

import com.tortara.app.data.local.entity.GroupEntity
import com.tortara.app.data.local.entity.GroupMemberEntity
import com.tortara.app.domain.model.Chat
import com.tortara.app.domain.model.ChatType
import java.time.Instant

internal fun observeGroupAsChat(g: GroupEntity?, members: List<GroupMemberEntity>): Chat? =
    g?.let {
        // The id is grp: followed by the gid, and createdAtMs is read as epoch milliseconds.
        Chat(
            id = "grp:${it.gid}",
            type = ChatType.GROUP,
            name = it.name,
            avatar = it.avatar,
            memberIds = members.map { m -> m.memberId },
            createdAt = Instant.ofEpochMilli(it.createdAtMs),
        )
    }
