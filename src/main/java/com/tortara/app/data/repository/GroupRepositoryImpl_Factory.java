/*
 * Dagger factory for GroupRepositoryImpl, which takes sixteen dependencies. These include the MLS
 * and AMF managers, three DAOs, message encryption, several remote APIs, the file and contact
 * repositories, key storage, notifications, the app lifecycle observer and conference management.
 * get() resolves fourteen providers immediately and wraps the other two in dagger.Lazy before
 * passing all sixteen to newInstance(), which calls the constructor. create() stores the providers
 * for that later use. Because two constructor slots take Lazy rather than plain values, the
 * providers for those slots have to be wrapped rather than resolved.
 */
package com.tortara.app.data.repository;

import call.signaling.ConferenceManager;

import dagger.internal.Factory;
import dagger.internal.DoubleCheck;

import com.tortara.app.crypto.MessageEncryption;
import com.tortara.app.crypto.SecureKeyStorage;
import com.tortara.app.crypto.amf.AmfManager;
import com.tortara.app.crypto.mls.MlsManager;
import com.tortara.app.data.local.dao.ChatDao;
import com.tortara.app.data.local.dao.GroupDao;
import com.tortara.app.data.local.dao.MessageDao;
import com.tortara.app.data.remote.api.BlobApi;
import com.tortara.app.data.remote.api.RendezvousApi;
import com.tortara.app.data.remote.api.UserApi;
import com.tortara.app.data.remote.api.WebRtcApi;
import com.tortara.app.domain.repository.ContactRepository;
import com.tortara.app.domain.repository.FileRepository;
import com.tortara.app.service.NotificationHelper;

import javax.inject.Provider;

import com.tortara.app.util.AppLifecycleObserver;

public final class GroupRepositoryImpl_Factory implements Factory<GroupRepositoryImpl> {
  private final Provider<MlsManager> mlsManagerProvider;

  /**
   * GroupDao, MessageDao and ChatDao come from three separate providers. get() queries them in
   * that order, right after the MLS manager.
   */
  private final Provider<GroupDao> groupDaoProvider;

  private final Provider<MessageDao> messageDaoProvider;

  private final Provider<ChatDao> chatDaoProvider;

  private final Provider<MessageEncryption> messageEncryptionProvider;

  private final Provider<RendezvousApi> rendezvousApiProvider;

  private final Provider<UserApi> userApiProvider;

  /**
   * FileRepository is requested through its domain interface, so which implementation arrives
   * depends on the binding, not on FileRepositoryImpl_Factory.
   */
  private final Provider<FileRepository> fileRepositoryProvider;

  /**
   * This provider is never queried inside this factory. get() wraps it in DoubleCheck.lazy, so its
   * get() runs only when the repository first reads the Lazy.
   */
  private final Provider<ContactRepository> contactRepositoryProvider;

  private final Provider<SecureKeyStorage> secureKeyStorageProvider;

  private final Provider<BlobApi> blobApiProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  /**
   * Handled the same way as contactRepositoryProvider: it is wrapped rather than resolved, so
   * obtaining a GroupRepositoryImpl does not force an AppLifecycleObserver to be created.
   */
  private final Provider<AppLifecycleObserver> lifecycleObserverProvider;

  /**
   * ConferenceManager comes from a package outside com.tortara.app and is resolved immediately
   * like the other dependencies.
   */
  private final Provider<ConferenceManager> conferenceManagerProvider;

  private final Provider<WebRtcApi> webRtcApiProvider;

  /**
   * Last argument in every signature here. The AMF manager is resolved immediately, after the
   * WebRTC API.
   */
  private final Provider<AmfManager> amfManagerProvider;

  /**
   * The sixteen parameters here, in create() and in newInstance() share one order. Neighbouring
   * slots such as the three DAOs or the API clients have distinct types, so a reordering among
   * them is caught at compile time.
   */
  public GroupRepositoryImpl_Factory(Provider<MlsManager> mlsManagerProvider,
      Provider<GroupDao> groupDaoProvider, Provider<MessageDao> messageDaoProvider,
      Provider<ChatDao> chatDaoProvider, Provider<MessageEncryption> messageEncryptionProvider,
      Provider<RendezvousApi> rendezvousApiProvider, Provider<UserApi> userApiProvider,
      Provider<FileRepository> fileRepositoryProvider,
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<SecureKeyStorage> secureKeyStorageProvider, Provider<BlobApi> blobApiProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<AppLifecycleObserver> lifecycleObserverProvider,
      Provider<ConferenceManager> conferenceManagerProvider,
      Provider<WebRtcApi> webRtcApiProvider, Provider<AmfManager> amfManagerProvider) {
    this.mlsManagerProvider = mlsManagerProvider;
    this.groupDaoProvider = groupDaoProvider;
    this.messageDaoProvider = messageDaoProvider;
    this.chatDaoProvider = chatDaoProvider;
    this.messageEncryptionProvider = messageEncryptionProvider;
    this.rendezvousApiProvider = rendezvousApiProvider;
    this.userApiProvider = userApiProvider;
    this.fileRepositoryProvider = fileRepositoryProvider;
    this.contactRepositoryProvider = contactRepositoryProvider;
    this.secureKeyStorageProvider = secureKeyStorageProvider;
    this.blobApiProvider = blobApiProvider;
    this.notificationHelperProvider = notificationHelperProvider;
    this.lifecycleObserverProvider = lifecycleObserverProvider;
    this.conferenceManagerProvider = conferenceManagerProvider;
    this.webRtcApiProvider = webRtcApiProvider;
    this.amfManagerProvider = amfManagerProvider;
  }

  /**
   * DoubleCheck.lazy caches its result: the first Lazy.get() calls the provider, later calls
   * return the same object, and double-checked locking ensures concurrent first calls agree on one
   * value. The fourteen immediate provider calls still run left to right, so a failure in one of
   * them aborts construction before any later provider is called.
   */
  @Override
  public GroupRepositoryImpl get() {
    // Contact repository and lifecycle observer go through DoubleCheck.lazy, giving a dagger.Lazy
    // that defers their construction past this call. Every other dependency is resolved now, in
    // constructor order. A fresh Lazy is made per get(), so two group repositories do not share
    // the deferred values.
    return newInstance(mlsManagerProvider.get(), groupDaoProvider.get(), messageDaoProvider.get(), chatDaoProvider.get(), messageEncryptionProvider.get(), rendezvousApiProvider.get(), userApiProvider.get(), fileRepositoryProvider.get(), DoubleCheck.lazy(contactRepositoryProvider), secureKeyStorageProvider.get(), blobApiProvider.get(), notificationHelperProvider.get(), DoubleCheck.lazy(lifecycleObserverProvider), conferenceManagerProvider.get(), webRtcApiProvider.get(), amfManagerProvider.get());
  }

  /**
   * Only stores the providers and resolves nothing until get() runs, so creating the factory does
   * no work beyond assigning sixteen fields.
   */
  public static GroupRepositoryImpl_Factory create(Provider<MlsManager> mlsManagerProvider,
      Provider<GroupDao> groupDaoProvider, Provider<MessageDao> messageDaoProvider,
      Provider<ChatDao> chatDaoProvider, Provider<MessageEncryption> messageEncryptionProvider,
      Provider<RendezvousApi> rendezvousApiProvider, Provider<UserApi> userApiProvider,
      Provider<FileRepository> fileRepositoryProvider,
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<SecureKeyStorage> secureKeyStorageProvider, Provider<BlobApi> blobApiProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<AppLifecycleObserver> lifecycleObserverProvider,
      Provider<ConferenceManager> conferenceManagerProvider,
      Provider<WebRtcApi> webRtcApiProvider, Provider<AmfManager> amfManagerProvider) {
    return new GroupRepositoryImpl_Factory(mlsManagerProvider, groupDaoProvider, messageDaoProvider, chatDaoProvider, messageEncryptionProvider, rendezvousApiProvider, userApiProvider, fileRepositoryProvider, contactRepositoryProvider, secureKeyStorageProvider, blobApiProvider, notificationHelperProvider, lifecycleObserverProvider, conferenceManagerProvider, webRtcApiProvider, amfManagerProvider);
  }

  /**
   * The contactRepository and lifecycleObserver parameters are deferred dagger.Lazy handles; keep
   * them in these positions.
   */
  public static GroupRepositoryImpl newInstance(MlsManager mlsManager, GroupDao groupDao,
      MessageDao messageDao, ChatDao chatDao, MessageEncryption messageEncryption,
      RendezvousApi rendezvousApi, UserApi userApi, FileRepository fileRepository,
      dagger.Lazy<ContactRepository> contactRepository, SecureKeyStorage secureKeyStorage,
      BlobApi blobApi, NotificationHelper notificationHelper, dagger.Lazy<AppLifecycleObserver> lifecycleObserver,
      ConferenceManager conferenceManager, WebRtcApi webRtcApi, AmfManager amfManager) {
    // Order must match the GroupRepositoryImpl constructor exactly.
    return new GroupRepositoryImpl(mlsManager, groupDao, messageDao, chatDao, messageEncryption, rendezvousApi, userApi, fileRepository, contactRepository, secureKeyStorage, blobApi, notificationHelper, lifecycleObserver, conferenceManager, webRtcApi, amfManager);
  }
}
