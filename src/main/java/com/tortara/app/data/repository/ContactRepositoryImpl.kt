/*
 * Reads join ContactDao rows with UserDao profiles. Writes go to ContactDao and keep
 * SecureKeyStorage's saved display names and DeletedContactsStore's set in step. The Flow methods
 * re-emit whenever the contacts or users table changes. Every method that changes data returns a
 * Result built with runCatching, while the plain reads let exceptions through.
 */
package com.tortara.app.data.repository

import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.data.DeletedContactsStore
import com.tortara.app.data.local.dao.ContactDao
import com.tortara.app.data.local.dao.UserDao
import com.tortara.app.data.local.entity.ContactEntity
import com.tortara.app.data.local.entity.UserEntity
import com.tortara.app.domain.model.Contact
import com.tortara.app.domain.model.User
import com.tortara.app.domain.repository.ContactRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

/**
 * Contacts from the local contacts table, each joined with its cached user profile. Contacts the
 * user deleted (DeletedContactsStore) and the user's own id are never listed.
 */
@Singleton
class ContactRepositoryImpl @Inject constructor(
    private val contactDao: ContactDao,
    private val userDao: UserDao,
    private val secureKeyStorage: SecureKeyStorage,
    private val deletedContacts: DeletedContactsStore
) : ContactRepository {

    private fun visible(entities: List<ContactEntity>): List<ContactEntity> {
        // With no one logged in this is null, so no row is excluded as the own id and only the
        // deleted set filters.
        val me = secureKeyStorage.getUserId()
        return entities.filter { it.userId != me && !deletedContacts.isDeleted(it.userId) }
    }

    private fun ContactEntity.toDomain(user: User?): Contact =
        Contact(userId, displayName, addedAt, isFavorite, isBlocked, note, user)

    /**
     * combine emits again when either table changes, so a profile that arrives after its contact
     * still updates the list.
     */
    private fun withUsers(contacts: Flow<List<ContactEntity>>): Flow<List<Contact>> =
        combine(contacts, userDao.getAllUsers()) { list, users ->
            val byId = users.associateBy { it.id }
            // Indexing users by id keeps the join to one map lookup per contact; a contact with no
            // cached profile gets user = null.
            visible(list).map { it.toDomain(byId[it.userId]?.toDomain()) }
        }

    override fun getContacts(): Flow<List<Contact>> = withUsers(contactDao.getAllContacts())

    override fun getFavoriteContacts(): Flow<List<Contact>> = withUsers(contactDao.getFavoriteContacts())

    /**
     * Counts with the same filter but without the users join, so it re-emits only on contact
     * changes.
     */
    override fun getContactsCount(): Flow<Int> = contactDao.getAllContacts().map { visible(it).size }

    override suspend fun getContactById(contactId: String): Contact? =
        contactDao.getContactById(contactId)?.toDomain(userDao.getUserById(contactId)?.toDomain())

    /**
     * The query is trimmed first; each match then does its own user lookup.
     */
    override suspend fun searchContacts(query: String): List<Contact> =
        visible(contactDao.searchContacts(query.trim())).map { it.toDomain(userDao.getUserById(it.userId)?.toDomain()) }

    /**
     * A row whose id is in the deleted set is not reported as a contact.
     */
    override suspend fun isContact(userId: String): Boolean =
        contactDao.isContact(userId) && !deletedContacts.isDeleted(userId)

    /** Adding a contact again revives one the user had deleted; the name is kept for chat titles. */
    override suspend fun addContact(contactId: String, displayName: String): Result<Unit> = runCatching {
        // Unmarked before the insert, so the emission the insert triggers already passes the
        // visible filter.
        deletedContacts.unmarkDeleted(contactId)
        contactDao.insertContact(ContactEntity(userId = contactId, displayName = displayName))
        if (displayName.isNotBlank()) secureKeyStorage.saveUserDisplayName(contactId, displayName)
    }

    /** Also caches the user's profile, so the contact list shows it without a lookup. */
    override suspend fun addContactFromUser(user: User, displayName: String): Result<Unit> = runCatching {
        // The profile goes in before the contact, so the first list emission for the new contact
        // already has its user.
        userDao.insertUser(UserEntity.fromDomain(user))
        // getOrThrow rethrows a failure of addContact so this call's Result fails too; a blank
        // name falls back to the user's displayName.
        addContact(user.id, displayName.ifBlank { user.displayName }).getOrThrow()
    }

    /** The deletion is remembered, so a later server sync does not bring the contact back. */
    override suspend fun removeContact(contactId: String): Result<Unit> = runCatching {
        // Marked first, so the contact stays hidden even if the delete below throws.
        deletedContacts.markDeleted(contactId)
        contactDao.deleteContact(contactId)
    }

    override suspend fun toggleFavorite(contactId: String): Result<Unit> = runCatching { contactDao.toggleFavorite(contactId) }

    override suspend fun updateDisplayName(contactId: String, name: String): Result<Unit> = runCatching {
        contactDao.updateDisplayName(contactId, name)
        if (name.isNotBlank()) secureKeyStorage.saveUserDisplayName(contactId, name)
    }

    override suspend fun blockContact(contactId: String): Result<Unit> = runCatching { contactDao.blockContact(contactId) }

    override suspend fun unblockContact(contactId: String): Result<Unit> = runCatching { contactDao.unblockContact(contactId) }

    override suspend fun isBlocked(contactId: String): Boolean = contactDao.isBlocked(contactId)
}
