/*
 * Supplies ContactRepositoryImpl to Dagger from four providers: the contact and user DAOs, key
 * storage and the deleted-contacts store. get() queries them in order and hands the results to
 * newInstance(), which calls the constructor. create() wraps the providers for later use.
 */
package com.tortara.app.data.repository;

import dagger.internal.Factory;

import com.tortara.app.crypto.SecureKeyStorage;
import com.tortara.app.data.DeletedContactsStore;
import com.tortara.app.data.local.dao.ContactDao;
import com.tortara.app.data.local.dao.UserDao;

import javax.inject.Provider;

public final class ContactRepositoryImpl_Factory implements Factory<ContactRepositoryImpl> {
  private final Provider<ContactDao> contactDaoProvider;

  private final Provider<UserDao> userDaoProvider;

  private final Provider<SecureKeyStorage> secureKeyStorageProvider;

  /**
   * This is the same DeletedContactsStore type that ChatRepositoryImpl_Factory receives. Whether
   * both repositories see one shared store depends on how that type's binding is scoped.
   */
  private final Provider<DeletedContactsStore> deletedContactsProvider;

  public ContactRepositoryImpl_Factory(Provider<ContactDao> contactDaoProvider,
      Provider<UserDao> userDaoProvider, Provider<SecureKeyStorage> secureKeyStorageProvider,
      Provider<DeletedContactsStore> deletedContactsProvider) {
    this.contactDaoProvider = contactDaoProvider;
    this.userDaoProvider = userDaoProvider;
    this.secureKeyStorageProvider = secureKeyStorageProvider;
    this.deletedContactsProvider = deletedContactsProvider;
  }

  @Override
  public ContactRepositoryImpl get() {
    // Providers are called left to right, so a failure in contactDaoProvider stops the other three
    // from being queried.
    return newInstance(contactDaoProvider.get(), userDaoProvider.get(), secureKeyStorageProvider.get(), deletedContactsProvider.get());
  }

  public static ContactRepositoryImpl_Factory create(Provider<ContactDao> contactDaoProvider,
      Provider<UserDao> userDaoProvider, Provider<SecureKeyStorage> secureKeyStorageProvider,
      Provider<DeletedContactsStore> deletedContactsProvider) {
    return new ContactRepositoryImpl_Factory(contactDaoProvider, userDaoProvider, secureKeyStorageProvider, deletedContactsProvider);
  }

  /**
   * Takes resolved values directly and caches nothing between calls.
   */
  public static ContactRepositoryImpl newInstance(ContactDao contactDao, UserDao userDao,
      SecureKeyStorage secureKeyStorage, DeletedContactsStore deletedContactsStore) {
    return new ContactRepositoryImpl(contactDao, userDao, secureKeyStorage, deletedContactsStore);
  }
}
