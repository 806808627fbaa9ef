/*
 * Declares the contact-list contract: Flow reads of contacts, favorites and their count, suspend
 * lookups that return plain values, and suspend mutations that each report success or failure as
 * Result<Unit>.
 */
package com.tortara.app.domain.repository

import com.tortara.app.domain.model.Contact
import com.tortara.app.domain.model.User
import kotlinx.coroutines.flow.Flow

interface ContactRepository {
    
    fun getContacts(): Flow<List<Contact>>
    
    fun getFavoriteContacts(): Flow<List<Contact>>
    
    fun getContactsCount(): Flow<Int>
    
    /**
     * Unlike the mutations, these lookups return no Result, so a caller gets no failure detail
     * from them.
     */
    suspend fun getContactById(contactId: String): Contact?
    
    suspend fun searchContacts(query: String): List<Contact>
    
    suspend fun isContact(userId: String): Boolean
    
    suspend fun addContact(contactId: String, displayName: String): Result<Unit>
    
    /**
     * Takes a whole User rather than an id, alongside the chosen display name.
     */
    suspend fun addContactFromUser(user: User, displayName: String): Result<Unit>
    
    suspend fun removeContact(contactId: String): Result<Unit>
    
    suspend fun toggleFavorite(contactId: String): Result<Unit>
    
    suspend fun updateDisplayName(contactId: String, name: String): Result<Unit>
    
    suspend fun blockContact(contactId: String): Result<Unit>
    
    suspend fun unblockContact(contactId: String): Result<Unit>
    
    suspend fun isBlocked(contactId: String): Boolean
}
