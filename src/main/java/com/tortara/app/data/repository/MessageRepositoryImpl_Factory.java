/*
 * Builds MessageRepositoryImpl instances from twenty-two providers and implements Dagger's Factory
 * interface. create or the constructor only stores the providers. Each get() call resolves them in
 * parameter order, then passes the values to newInstance, which calls the MessageRepositoryImpl
 * constructor, so every get() produces a new repository. The group repository is the one
 * dependency not resolved there: it is wrapped with DoubleCheck.lazy, and the repository receives
 * a handle that calls the underlying provider on first use. Apart from the stored providers, no
 * state carries over between calls.
 */
package com.tortara.app.data.repository;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import android.content.Context;

import com.tortara.app.crypto.MessageEncryption;
import com.tortara.app.crypto.SecureKeyStorage;
import com.tortara.app.data.DeletedContactsStore;
import com.tortara.app.data.DeletedMessagesStore;
import com.tortara.app.data.local.dao.ChatDao;
import com.tortara.app.data.local.dao.ContactDao;
import com.tortara.app.data.local.dao.MessageDao;
import com.tortara.app.data.local.dao.UserDao;
import com.tortara.app.data.remote.api.BlobApi;
import com.tortara.app.data.remote.api.ChatApi;
import com.tortara.app.data.remote.api.MessageApi;
import com.tortara.app.data.remote.api.RendezvousApi;
import com.tortara.app.data.remote.api.UserApi;
import com.tortara.app.data.remote.websocket.WebSocketClient;
import com.tortara.app.domain.repository.FileRepository;
import com.tortara.app.service.NotificationHelper;

import javax.inject.Provider;

import settings.AppSettings;

import app.federation.FederationClient;
import app.federation.HomeServerManager;
import app.federation.PeerHomeStore;

public final class MessageRepositoryImpl_Factory implements Factory<MessageRepositoryImpl> {
    /**
     * None of these Provider fields is called in the constructor. Nothing is resolved until get()
     * runs, and a null provider only fails at that point.
     */
    private final Provider<MessageApi> messageApiProvider;

    private final Provider<ChatApi> chatApiProvider;

    private final Provider<MessageDao> messageDaoProvider;

    private final Provider<ChatDao> chatDaoProvider;

    private final Provider<ContactDao> contactDaoProvider;

    private final Provider<WebSocketClient> webSocketClientProvider;

    private final Provider<MessageEncryption> messageEncryptionProvider;

    private final Provider<SecureKeyStorage> secureKeyStorageProvider;

    private final Provider<UserApi> userApiProvider;

    private final Provider<RendezvousApi> rendezvousApiProvider;

    private final Provider<FileRepository> fileRepositoryProvider;

    private final Provider<NotificationHelper> notificationHelperProvider;

    private final Provider<AppSettings> appSettingsProvider;

    private final Provider<DeletedContactsStore> deletedContactsProvider;

    private final Provider<DeletedMessagesStore> deletedMessagesProvider;

    private final Provider<UserDao> userDaoProvider;

    /**
     * Unlike its siblings, this provider is never called directly in this class. get() wraps it in
     * DoubleCheck.lazy, so it has to stay a Provider<GroupRepositoryImpl> for that wrapping to
     * type-check.
     */
    private final Provider<GroupRepositoryImpl> groupRepositoryProvider;

    /**
     * Where each value ends up is decided by argument position, not by field name. This field
     * holds a Provider<PeerHomeStore> and the next holds a Provider<HomeServerManager>, whatever
     * their names suggest.
     */
    private final Provider<PeerHomeStore> peerHomeRegistryProvider;

    private final Provider<HomeServerManager> homeServerProvider;

    private final Provider<FederationClient> federationClientProvider;

    private final Provider<BlobApi> blobApiProvider;

    private final Provider<Context> appContextProvider;

    /**
     * This constructor performs no validation and does no work beyond assignment. Its parameter
     * order must match both create and the field list. Because every Provider has a distinct type
     * argument, swapping two arguments fails to compile instead of silently misrouting a
     * dependency.
     */
    public MessageRepositoryImpl_Factory(Provider<MessageApi> messageApiProvider,
            Provider<ChatApi> chatApiProvider, Provider<MessageDao> messageDaoProvider,
            Provider<ChatDao> chatDaoProvider, Provider<ContactDao> contactDaoProvider,
            Provider<WebSocketClient> webSocketClientProvider,
            Provider<MessageEncryption> messageEncryptionProvider,
            Provider<SecureKeyStorage> secureKeyStorageProvider, Provider<UserApi> userApiProvider,
            Provider<RendezvousApi> rendezvousApiProvider,
            Provider<FileRepository> fileRepositoryProvider,
            Provider<NotificationHelper> notificationHelperProvider,
            Provider<AppSettings> appSettingsProvider,
            Provider<DeletedContactsStore> deletedContactsProvider,
            Provider<DeletedMessagesStore> deletedMessagesProvider,
            Provider<UserDao> userDaoProvider,
            Provider<GroupRepositoryImpl> groupRepositoryProvider,
            Provider<PeerHomeStore> peerHomeRegistryProvider,
            Provider<HomeServerManager> homeServerProvider,
            Provider<FederationClient> federationClientProvider,
            Provider<BlobApi> blobApiProvider,
            Provider<Context> appContextProvider) {
        this.messageApiProvider = messageApiProvider;
        this.chatApiProvider = chatApiProvider;
        this.messageDaoProvider = messageDaoProvider;
        this.chatDaoProvider = chatDaoProvider;
        this.contactDaoProvider = contactDaoProvider;
        this.webSocketClientProvider = webSocketClientProvider;
        this.messageEncryptionProvider = messageEncryptionProvider;
        this.secureKeyStorageProvider = secureKeyStorageProvider;
        this.userApiProvider = userApiProvider;
        this.rendezvousApiProvider = rendezvousApiProvider;
        this.fileRepositoryProvider = fileRepositoryProvider;
        this.notificationHelperProvider = notificationHelperProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.deletedContactsProvider = deletedContactsProvider;
        this.deletedMessagesProvider = deletedMessagesProvider;
        this.userDaoProvider = userDaoProvider;
        this.groupRepositoryProvider = groupRepositoryProvider;
        this.peerHomeRegistryProvider = peerHomeRegistryProvider;
        this.homeServerProvider = homeServerProvider;
        this.federationClientProvider = federationClientProvider;
        this.blobApiProvider = blobApiProvider;
        this.appContextProvider = appContextProvider;
    }

    /**
     * Java evaluates the arguments left to right, so the providers are called in the order
     * written. If one throws, the values already resolved are dropped and no repository is built.
     * Each call creates its own DoubleCheck.lazy wrapper, so two repositories never share a cached
     * GroupRepositoryImpl through it. Whether they end up with the same instance depends only on
     * what groupRepositoryProvider returns. All parameters of newInstance have distinct types,
     * which makes a misordered argument here a compile error.
     */
    @Override
    public MessageRepositoryImpl get() {
        // The group repository is handed over lazily.
        return newInstance(messageApiProvider.get(), chatApiProvider.get(), messageDaoProvider.get(), chatDaoProvider.get(), contactDaoProvider.get(), webSocketClientProvider.get(), messageEncryptionProvider.get(), secureKeyStorageProvider.get(), userApiProvider.get(), rendezvousApiProvider.get(), fileRepositoryProvider.get(), notificationHelperProvider.get(), appSettingsProvider.get(), deletedContactsProvider.get(), deletedMessagesProvider.get(), userDaoProvider.get(), DoubleCheck.lazy(this.groupRepositoryProvider), peerHomeRegistryProvider.get(), homeServerProvider.get(), federationClientProvider.get(), blobApiProvider.get(), appContextProvider.get());
    }

    /**
     * Static counterpart of the constructor, taking the same twenty-two providers in the same
     * order. It performs no resolution, just like the constructor.
     */
    public static MessageRepositoryImpl_Factory create(Provider<MessageApi> messageApiProvider,
            Provider<ChatApi> chatApiProvider, Provider<MessageDao> messageDaoProvider,
            Provider<ChatDao> chatDaoProvider, Provider<ContactDao> contactDaoProvider,
            Provider<WebSocketClient> webSocketClientProvider,
            Provider<MessageEncryption> messageEncryptionProvider,
            Provider<SecureKeyStorage> secureKeyStorageProvider, Provider<UserApi> userApiProvider,
            Provider<RendezvousApi> rendezvousApiProvider,
            Provider<FileRepository> fileRepositoryProvider,
            Provider<NotificationHelper> notificationHelperProvider,
            Provider<AppSettings> appSettingsProvider,
            Provider<DeletedContactsStore> deletedContactsProvider,
            Provider<DeletedMessagesStore> deletedMessagesProvider,
            Provider<UserDao> userDaoProvider,
            Provider<GroupRepositoryImpl> groupRepositoryProvider,
            Provider<PeerHomeStore> peerHomeRegistryProvider,
            Provider<HomeServerManager> homeServerProvider,
            Provider<FederationClient> federationClientProvider,
            Provider<BlobApi> blobApiProvider,
            Provider<Context> appContextProvider) {
        return new MessageRepositoryImpl_Factory(messageApiProvider, chatApiProvider, messageDaoProvider, chatDaoProvider, contactDaoProvider, webSocketClientProvider, messageEncryptionProvider, secureKeyStorageProvider, userApiProvider, rendezvousApiProvider, fileRepositoryProvider, notificationHelperProvider, appSettingsProvider, deletedContactsProvider, deletedMessagesProvider, userDaoProvider, groupRepositoryProvider, peerHomeRegistryProvider, homeServerProvider, federationClientProvider, blobApiProvider, appContextProvider);
    }

    /**
     * Takes the group repository as a dagger.Lazy handle rather than a GroupRepositoryImpl, so the
     * repository receives something to resolve later, not a built instance. Callers that already
     * hold resolved dependencies can use this directly and bypass the providers.
     */
    public static MessageRepositoryImpl newInstance(MessageApi messageApi, ChatApi chatApi,
            MessageDao messageDao, ChatDao chatDao, ContactDao contactDao,
            WebSocketClient webSocketClient, MessageEncryption messageEncryption,
            SecureKeyStorage secureKeyStorage, UserApi userApi, RendezvousApi rendezvousApi,
            FileRepository fileRepository, NotificationHelper notificationHelper,
            AppSettings appSettings, DeletedContactsStore deletedContacts,
            DeletedMessagesStore deletedMessages, UserDao userDao,
            dagger.Lazy<GroupRepositoryImpl> groupRepositoryProvider,
            PeerHomeStore peerHomeRegistry,
            HomeServerManager homeServer,
            FederationClient federationClient,
            BlobApi blobApi,
            Context appContext) {
        // Arguments go straight through in the same order. The Lazy is passed as received, so
        // GroupRepositoryImpl is still unresolved when the repository's constructor runs.
        return new MessageRepositoryImpl(messageApi, chatApi, messageDao, chatDao, contactDao, webSocketClient, messageEncryption, secureKeyStorage, userApi, rendezvousApi, fileRepository, notificationHelper, appSettings, deletedContacts, deletedMessages, userDao, groupRepositoryProvider, peerHomeRegistry, homeServer, federationClient, blobApi, appContext);
    }
}
