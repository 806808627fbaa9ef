/*
 * Creates CallRepositoryImpl objects for Dagger from nine providers: the WebSocket client, message
 * encryption, key storage, two remote APIs, notification and sound helpers, a user DAO and a
 * Context. get() resolves each provider once, in constructor order, and forwards the values to
 * newInstance(), which does nothing but call the constructor. create() returns a factory that
 * holds the providers, so the object graph can request repositories from it later.
 */
package com.tortara.app.data.repository;

import dagger.internal.Factory;

import android.content.Context;

import com.tortara.app.crypto.MessageEncryption;
import com.tortara.app.crypto.SecureKeyStorage;
import com.tortara.app.data.local.dao.UserDao;
import com.tortara.app.data.remote.api.RendezvousApi;
import com.tortara.app.data.remote.api.UserApi;
import com.tortara.app.data.remote.websocket.WebSocketClient;
import com.tortara.app.service.CallSoundManager;
import com.tortara.app.service.NotificationHelper;

import javax.inject.Provider;

public final class CallRepositoryImpl_Factory implements Factory<CallRepositoryImpl> {
  private final Provider<WebSocketClient> webSocketClientProvider;

  private final Provider<MessageEncryption> messageEncryptionProvider;

  private final Provider<SecureKeyStorage> secureKeyStorageProvider;

  private final Provider<UserApi> userApiProvider;

  private final Provider<RendezvousApi> rendezvousApiProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  private final Provider<UserDao> userDaoProvider;

  /**
   * Provider for the Context argument. The factory does not distinguish application contexts from
   * activity contexts and passes on whatever this provider yields.
   */
  private final Provider<Context> contextProvider;

  private final Provider<CallSoundManager> callSoundManagerProvider;

  /**
   * The parameter order here, in create() and in newInstance() must stay aligned with the
   * constructor. All nine types differ, so a misordering fails to compile instead of wiring the
   * wrong object.
   */
  public CallRepositoryImpl_Factory(Provider<WebSocketClient> webSocketClientProvider,
      Provider<MessageEncryption> messageEncryptionProvider,
      Provider<SecureKeyStorage> secureKeyStorageProvider, Provider<UserApi> userApiProvider,
      Provider<RendezvousApi> rendezvousApiProvider,
      Provider<NotificationHelper> notificationHelperProvider, Provider<UserDao> userDaoProvider,
      Provider<Context> contextProvider, Provider<CallSoundManager> callSoundManagerProvider) {
    this.webSocketClientProvider = webSocketClientProvider;
    this.messageEncryptionProvider = messageEncryptionProvider;
    this.secureKeyStorageProvider = secureKeyStorageProvider;
    this.userApiProvider = userApiProvider;
    this.rendezvousApiProvider = rendezvousApiProvider;
    this.notificationHelperProvider = notificationHelperProvider;
    this.userDaoProvider = userDaoProvider;
    this.contextProvider = contextProvider;
    this.callSoundManagerProvider = callSoundManagerProvider;
  }

  @Override
  public CallRepositoryImpl get() {
    // The nine get() calls run left to right before construction. An exception from any provider
    // aborts the build, and the values already resolved go unused.
    return newInstance(webSocketClientProvider.get(), messageEncryptionProvider.get(), secureKeyStorageProvider.get(), userApiProvider.get(), rendezvousApiProvider.get(), notificationHelperProvider.get(), userDaoProvider.get(), contextProvider.get(), callSoundManagerProvider.get());
  }

  public static CallRepositoryImpl_Factory create(Provider<WebSocketClient> webSocketClientProvider,
      Provider<MessageEncryption> messageEncryptionProvider,
      Provider<SecureKeyStorage> secureKeyStorageProvider, Provider<UserApi> userApiProvider,
      Provider<RendezvousApi> rendezvousApiProvider,
      Provider<NotificationHelper> notificationHelperProvider, Provider<UserDao> userDaoProvider,
      Provider<Context> contextProvider, Provider<CallSoundManager> callSoundManagerProvider) {
    return new CallRepositoryImpl_Factory(webSocketClientProvider, messageEncryptionProvider, secureKeyStorageProvider, userApiProvider, rendezvousApiProvider, notificationHelperProvider, userDaoProvider, contextProvider, callSoundManagerProvider);
  }

  /**
   * Static so a repository can be built from values already in hand, with no Provider wrapping. It
   * adds no validation, caching or defaults.
   */
  public static CallRepositoryImpl newInstance(WebSocketClient webSocketClient,
      MessageEncryption messageEncryption, SecureKeyStorage secureKeyStorage, UserApi userApi,
      RendezvousApi rendezvousApi, NotificationHelper notificationHelper, UserDao userDao,
      Context context, CallSoundManager callSoundManager) {
    return new CallRepositoryImpl(webSocketClient, messageEncryption, secureKeyStorage, userApi, rendezvousApi, notificationHelper, userDao, context, callSoundManager);
  }
}
