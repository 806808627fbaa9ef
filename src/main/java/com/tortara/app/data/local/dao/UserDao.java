package com.tortara.app.data.local.dao;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import com.tortara.app.data.local.entity.UserEntity;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * Declares local storage operations on users keyed by user id: insert, update, delete, search,
 * online-status updates and lookups. Each method taking a Continuation is a Kotlin suspend
 * function whose Object return carries the result or a suspension marker; getAllUsers and
 * getUserByIdFlow return Flows for observers.
 */
public interface UserDao {
    Object deleteAllUsers(Continuation<? super Unit> continuation);

    Object deleteUser(String userId, Continuation<? super Unit> continuation);

    Flow<List<UserEntity>> getAllUsers();

    Object getAllUsersList(Continuation<? super List<UserEntity>> continuation);

    Object getUserById(String userId, Continuation<? super UserEntity> continuation);

    Flow<UserEntity> getUserByIdFlow(String userId);

    Object insertUser(UserEntity userEntity, Continuation<? super Unit> continuation);

    Object insertUsers(List<UserEntity> list, Continuation<? super Unit> continuation);

    Object searchUsers(String query, Continuation<? super List<UserEntity>> continuation);

    /**
     * Changes only the online flag for one user, without requiring a full UserEntity.
     */
    Object updateOnlineStatus(String userId, boolean isOnline, Continuation<? super Unit> continuation);

    Object updateUser(UserEntity userEntity, Continuation<? super Unit> continuation);
}
