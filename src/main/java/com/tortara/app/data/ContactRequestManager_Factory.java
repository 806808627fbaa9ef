/*
 * Assembles a ContactRequestManager from seven injected dependencies: WebSocketClient, UserApi,
 * NotificationHelper, OutgoingRequestsStore, ContactRepository, ChatRepository and
 * SecureKeyStorage. Providers are only stored at construction and resolved when get() runs, so
 * building the factory creates no dependency. The constructor, create() and newInstance all take
 * these in one fixed order, which matches the manager's constructor.
 */
package com.tortara.app.data;

import dagger.internal.Factory;

import com.tortara.app.crypto.SecureKeyStorage;
import com.tortara.app.data.remote.api.UserApi;
import com.tortara.app.data.remote.websocket.WebSocketClient;
import com.tortara.app.domain.repository.ChatRepository;
import com.tortara.app.domain.repository.ContactRepository;
import com.tortara.app.service.NotificationHelper;

import javax.inject.Provider;

public final class ContactRequestManager_Factory implements Factory<ContactRequestManager> {
  private final Provider<WebSocketClient> webSocketClientProvider;

  private final Provider<UserApi> userApiProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  /**
   * Despite its name, this holds the OutgoingRequestsStore provider, passed fourth at every entry
   * point.
   */
  private final Provider<OutgoingRequestsStore> outgoingRequestsProvider;

  private final Provider<ContactRepository> contactRepositoryProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<SecureKeyStorage> secureKeyStorageProvider;

  /**
   * Every parameter has a distinct type, so swapped arguments fail to compile rather than wiring
   * the wrong dependency.
   */
  public ContactRequestManager_Factory(Provider<WebSocketClient> webSocketClientProvider,
      Provider<UserApi> userApiProvider, Provider<NotificationHelper> notificationHelperProvider,
      Provider<OutgoingRequestsStore> outgoingRequestsProvider,
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<SecureKeyStorage> secureKeyStorageProvider) {
    this.webSocketClientProvider = webSocketClientProvider;
    this.userApiProvider = userApiProvider;
    this.notificationHelperProvider = notificationHelperProvider;
    this.outgoingRequestsProvider = outgoingRequestsProvider;
    this.contactRepositoryProvider = contactRepositoryProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.secureKeyStorageProvider = secureKeyStorageProvider;
  }

  @Override
  public ContactRequestManager get() {
    // Resolves the providers left to right in parameter order, calling get() once on each, and
    // passes the results straight into newInstance. Every call builds a fresh manager.
    return newInstance(webSocketClientProvider.get(), userApiProvider.get(),
        notificationHelperProvider.get(), outgoingRequestsProvider.get(),
        contactRepositoryProvider.get(), chatRepositoryProvider.get(),
        secureKeyStorageProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, keeping the same provider order that get()
   * relies on.
   */
  public static ContactRequestManager_Factory create(
      Provider<WebSocketClient> webSocketClientProvider, Provider<UserApi> userApiProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<OutgoingRequestsStore> outgoingRequestsProvider,
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<SecureKeyStorage> secureKeyStorageProvider) {
    return new ContactRequestManager_Factory(webSocketClientProvider, userApiProvider, notificationHelperProvider, outgoingRequestsProvider, contactRepositoryProvider, chatRepositoryProvider, secureKeyStorageProvider);
  }

  /**
   * Takes already resolved dependencies, so callers can build a manager without any providers.
   */
  public static ContactRequestManager newInstance(WebSocketClient webSocketClient,
      UserApi userApi, NotificationHelper notificationHelper,
      OutgoingRequestsStore outgoingRequestsStore, ContactRepository contactRepository,
      ChatRepository chatRepository, SecureKeyStorage secureKeyStorage) {
    return new ContactRequestManager(webSocketClient, userApi, notificationHelper, outgoingRequestsStore, contactRepository, chatRepository, secureKeyStorage);
  }
}
