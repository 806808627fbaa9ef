package com.tortara.app.data.local.dao;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import com.tortara.app.data.local.entity.GroupEntity;
import com.tortara.app.data.local.entity.GroupMemberEntity;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * Declares local storage operations on groups and their members, keyed by group id and, for
 * members, by group id plus user id. Each method taking a Continuation is a Kotlin suspend
 * function whose Object return carries the result or a suspension marker; observeGroup,
 * observeMembers and getGroups return Flows for watching changes. setName, setAvatar and setEpoch
 * take an updatedAt time and markClosed takes closedAt, while the role, roster and sender-identity
 * setters take no time.
 */
public interface GroupDao {
    /**
     * Removes the members of one group only; deleteGroup is a separate call, so a caller removing
     * a group issues both.
     */
    Object deleteAllMembers(String groupId, Continuation<? super Unit> continuation);

    Object deleteGroup(String groupId, Continuation<? super Unit> continuation);

    Object deleteMember(String groupId, String userId, Continuation<? super Unit> continuation);

    /**
     * Takes no group id, so it returns member user ids across every stored group.
     */
    Object getAllMemberUserIds(Continuation<? super List<String>> continuation);

    Object getGroup(String groupId, Continuation<? super GroupEntity> continuation);

    Flow<List<GroupEntity>> getGroups();

    Object getGroupsList(Continuation<? super List<GroupEntity>> continuation);

    Object getMember(String groupId, String userId, Continuation<? super GroupMemberEntity> continuation);

    Object getMembers(String groupId, Continuation<? super List<GroupMemberEntity>> continuation);

    Object markClosed(String groupId, long closedAt, Continuation<? super Unit> continuation);

    Flow<GroupEntity> observeGroup(String groupId);

    Flow<List<GroupMemberEntity>> observeMembers(String groupId);

    Object setAvatar(String groupId, String avatarFileId, long updatedAt, Continuation<? super Unit> continuation);

    Object setEpoch(String groupId, long epoch, long updatedAt, Continuation<? super Unit> continuation);

    Object setMemberRole(String groupId, String userId, String role, Continuation<? super Unit> continuation);

    Object setMyRole(String groupId, String role, Continuation<? super Unit> continuation);

    Object setName(String groupId, String name, long updatedAt, Continuation<? super Unit> continuation);

    Object setRosterVisible(String groupId, boolean visible, Continuation<? super Unit> continuation);

    Object setShowSenderIdentity(String groupId, boolean show, Continuation<? super Unit> continuation);

    Object updateGroup(GroupEntity groupEntity, Continuation<? super Unit> continuation);

    /**
     * Offered alongside updateGroup, and for members only upsert forms exist, so callers adding or
     * refreshing a member use upsertMember or upsertMembers.
     */
    Object upsertGroup(GroupEntity groupEntity, Continuation<? super Unit> continuation);

    Object upsertMember(GroupMemberEntity groupMemberEntity, Continuation<? super Unit> continuation);

    Object upsertMembers(List<GroupMemberEntity> list, Continuation<? super Unit> continuation);
}
