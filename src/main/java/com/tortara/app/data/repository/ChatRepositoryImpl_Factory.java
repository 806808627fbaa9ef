/*
 * Dagger factory that assembles ChatRepositoryImpl from a chat API, three DAOs, key storage and
 * the deleted-contacts store. The providers are captured once at construction and never replaced.
 * Every get() reads one value from each, in field order, and passes them to newInstance(), which
 * invokes the constructor. create() is a thin static alias for the constructor.
 */
package com.tortara.app.data.repository;

import dagger.internal.Factory;

import com.tortara.app.crypto.SecureKeyStorage;
import com.tortara.app.data.DeletedContactsStore;
import com.tortara.app.data.local.dao.ChatDao;
import com.tortara.app.data.local.dao.ContactDao;
import com.tortara.app.data.local.dao.UserDao;
import com.tortara.app.data.remote.api.ChatApi;

import javax.inject.Provider;

public final class ChatRepositoryImpl_Factory implements Factory<ChatRepositoryImpl> {
  private final Provider<ChatApi> chatApiProvider;

  private final Provider<ChatDao> chatDaoProvider;

  private final Provider<ContactDao> contactDaoProvider;

  private final Provider<UserDao> userDaoProvider;

  private final Provider<SecureKeyStorage> secureKeyStorageProvider;

  /**
   * The field is named deletedContactsProvider, while the matching newInstance parameter is
   * deletedContactsStore. Both refer to the same sixth constructor argument.
   */
  private final Provider<DeletedContactsStore> deletedContactsProvider;

  public ChatRepositoryImpl_Factory(Provider<ChatApi> chatApiProvider,
      Provider<ChatDao> chatDaoProvider, Provider<ContactDao> contactDaoProvider,
      Provider<UserDao> userDaoProvider, Provider<SecureKeyStorage> secureKeyStorageProvider,
      Provider<DeletedContactsStore> deletedContactsProvider) {
    this.chatApiProvider = chatApiProvider;
    this.chatDaoProvider = chatDaoProvider;
    this.contactDaoProvider = contactDaoProvider;
    this.userDaoProvider = userDaoProvider;
    this.secureKeyStorageProvider = secureKeyStorageProvider;
    this.deletedContactsProvider = deletedContactsProvider;
  }

  @Override
  public ChatRepositoryImpl get() {
    // Every call produces a new ChatRepositoryImpl, and this factory keeps no reference to it.
    return newInstance(chatApiProvider.get(), chatDaoProvider.get(), contactDaoProvider.get(), userDaoProvider.get(), secureKeyStorageProvider.get(), deletedContactsProvider.get());
  }

  public static ChatRepositoryImpl_Factory create(Provider<ChatApi> chatApiProvider,
      Provider<ChatDao> chatDaoProvider, Provider<ContactDao> contactDaoProvider,
      Provider<UserDao> userDaoProvider, Provider<SecureKeyStorage> secureKeyStorageProvider,
      Provider<DeletedContactsStore> deletedContactsProvider) {
    return new ChatRepositoryImpl_Factory(chatApiProvider, chatDaoProvider, contactDaoProvider, userDaoProvider, secureKeyStorageProvider, deletedContactsProvider);
  }

  /**
   * Arguments are matched by position. ContactDao and UserDao are distinct types, so passing them
   * in swapped order is a compile error rather than silent miswiring.
   */
  public static ChatRepositoryImpl newInstance(ChatApi chatApi, ChatDao chatDao,
      ContactDao contactDao, UserDao userDao, SecureKeyStorage secureKeyStorage,
      DeletedContactsStore deletedContactsStore) {
    return new ChatRepositoryImpl(chatApi, chatDao, contactDao, userDao, secureKeyStorage, deletedContactsStore);
  }
}
