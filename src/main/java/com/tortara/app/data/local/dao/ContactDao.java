package com.tortara.app.data.local.dao;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import com.tortara.app.data.local.entity.ContactEntity;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * Declares local storage operations on contacts keyed by user id: insert, update, delete, search,
 * favorite toggling, blocking and display-name changes. Each method taking a Continuation is a
 * Kotlin suspend function whose Object return carries the result or a suspension marker, while
 * Flow methods give streams of the contact list, favorites and count for observers.
 */
public interface ContactDao {
    Object blockContact(String userId, Continuation<? super Unit> continuation);

    Object deleteAllContacts(Continuation<? super Unit> continuation);

    Object deleteContact(String userId, Continuation<? super Unit> continuation);

    /**
     * Returns only ids, for callers that need membership without loading full ContactEntity rows.
     */
    Object getAllContactIds(Continuation<? super List<String>> continuation);

    Flow<List<ContactEntity>> getAllContacts();

    /**
     * One-shot snapshot of the same contacts that getAllContacts streams as a Flow.
     */
    Object getAllContactsList(Continuation<? super List<ContactEntity>> continuation);

    Object getContactById(String userId, Continuation<? super ContactEntity> continuation);

    Flow<Integer> getContactsCount();

    Flow<List<ContactEntity>> getFavoriteContacts();

    Object insertContact(ContactEntity contactEntity, Continuation<? super Unit> continuation);

    Object insertContacts(List<ContactEntity> list, Continuation<? super Unit> continuation);

    Object isBlocked(String userId, Continuation<? super Boolean> continuation);

    Object isContact(String userId, Continuation<? super Boolean> continuation);

    Object searchContacts(String query, Continuation<? super List<ContactEntity>> continuation);

    Object toggleFavorite(String userId, Continuation<? super Unit> continuation);

    Object unblockContact(String userId, Continuation<? super Unit> continuation);

    Object updateContact(ContactEntity contactEntity, Continuation<? super Unit> continuation);

    Object updateDisplayName(String userId, String displayName, Continuation<? super Unit> continuation);
}
