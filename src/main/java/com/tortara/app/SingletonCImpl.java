/*
 * Application-wide dependency graph. The constructor wraps one ServiceFactory per binding in
 * DoubleCheck, and the rest of the app reads objects from these fields. The retained-component,
 * service, activity and view-model builders all receive this instance, so anything built here is
 * shared by every component below it for as long as this SingletonCImpl lives. Nothing is built up
 * front: each object is made on the first get() of its field and cached after that. Besides the
 * provider fields, the class serves two entry points, injects CallActionReceiver, and hands out
 * the retained and service builders.
 */
package com.tortara.app;

import com.tortara.app.data.remote.websocket.WebSocketClient;
import com.tortara.app.domain.repository.CallRepository;
import com.tortara.app.service.CallActionReceiver;
import com.tortara.app.service.CallActionReceiver_MembersInjector;
import com.tortara.app.service.FcmTokenRegistrar;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import java.util.Collections;
import java.util.Set;

import app.audio.AudioPlayer;
import app.audio.AudioRecorder;
import app.federation.FederationClient;
import app.federation.HomeServerManager;
import app.federation.PeerHomeStore;
import app.federation.ServerDirectory;
import app.image.ImageCompressor;
import app.tor.LockStateStore;
import app.tor.TokenRefreshAuthenticator;
import app.tor.TorManager;
import call.signaling.CallManager;
import call.signaling.ConferenceManager;
import com.tortara.app.crypto.BiometricAuthManager;
import com.tortara.app.crypto.FileEncryption;
import com.tortara.app.crypto.KeyBackupManager;
import com.tortara.app.crypto.KeyRestoreManager;
import com.tortara.app.crypto.MessageEncryption;
import com.tortara.app.crypto.RatchetStorageImpl;
import com.tortara.app.crypto.SecureKeyStorage;
import com.tortara.app.crypto.amf.AmfManager;
import com.tortara.app.crypto.mls.MlsManager;
import com.tortara.app.data.ContactRequestManager;
import com.tortara.app.data.DeletedContactsStore;
import com.tortara.app.data.DeletedMessagesStore;
import com.tortara.app.data.OnlineStatusManager;
import com.tortara.app.data.OutgoingRequestsStore;
import com.tortara.app.data.local.TypexDatabase;
import com.tortara.app.data.local.dao.ChatDao;
import com.tortara.app.data.local.dao.ContactDao;
import com.tortara.app.data.local.dao.GroupDao;
import com.tortara.app.data.local.dao.MessageDao;
import com.tortara.app.data.local.dao.UserDao;
import com.tortara.app.data.remote.api.AuthApi;
import com.tortara.app.data.remote.api.BlobApi;
import com.tortara.app.data.remote.api.ChatApi;
import com.tortara.app.data.remote.api.FileApi;
import com.tortara.app.data.remote.api.MessageApi;
import com.tortara.app.data.remote.api.RendezvousApi;
import com.tortara.app.data.remote.api.UserApi;
import com.tortara.app.data.remote.api.WebRtcApi;
import com.tortara.app.domain.repository.AuthRepository;
import com.tortara.app.domain.repository.ChatRepository;
import com.tortara.app.domain.repository.ContactRepository;
import com.tortara.app.domain.repository.FileRepository;
import com.tortara.app.data.repository.GroupRepositoryImpl;
import com.tortara.app.domain.repository.MessageRepository;
import com.tortara.app.domain.repository.UserRepository;
import com.tortara.app.service.CallSoundManager;
import com.tortara.app.service.NotificationHelper;
import com.tortara.app.util.AppLifecycleObserver;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import settings.AppSettings;
import z3.HttpClientProvider;

/**
 * Application-wide component. Every Provider field stands for one binding, chosen by a numeric
 * id.
 */
public final class SingletonCImpl extends ApplicationComponentBase {
    /**
     * Self-reference passed to the retained and service builders, so they hold this exact graph.
     */
    public final SingletonCImpl singletonCImpl = this;

    /**
     * Kept from the constructor. ApplicationComponentSupplier builds it around the application
     * object before creating this component.
     */
    public final ApplicationContextModule applicationContextModule;

    /**
     * Like every provider field here, this one is wrapped in DoubleCheck, so get() returns one
     * instance per SingletonCImpl however many callers ask.
     */
    public final Provider<SecureKeyStorage> secureKeyStorageProvider;

    public final Provider<TorManager> torManagerProvider;

    /**
     * One of three fields typed Provider<OkHttpClient>, together with refreshClientProvider and
     * apiOkHttpClientProvider. Only the id given in the constructor tells them apart, not the
     * type.
     */
    public final Provider<OkHttpClient> webSocketOkHttpClientProvider;

    public final Provider<OkHttpClient> refreshClientProvider;

    public final Provider<AppSettings> appSettingsProvider;

    /**
     * The field name repeats "Provider" because the bound type is itself called
     * HttpClientProvider.
     */
    public final Provider<HttpClientProvider> httpClientProviderProvider;

    public final Provider<ServerDirectory> serverDirectoryProvider;

    public final Provider<HomeServerManager> homeServerManagerProvider;

    /**
     * ServiceCImpl injects this into both NetworkService and TorService, and webSocketClient()
     * returns it. All of them therefore see one cached client.
     */
    public final Provider<WebSocketClient> webSocketClientProvider;

    public final Provider<TypexDatabase> typexDatabaseProvider;

    public final Provider<UserDao> userDaoProvider;

    public final Provider<OnlineStatusManager> onlineStatusManagerProvider;

    public final Provider<AppLifecycleObserver> appLifecycleObserverProvider;

    public final Provider<LockStateStore> lockStateStoreProvider;

    public final Provider<TokenRefreshAuthenticator> tokenRefreshAuthenticatorProvider;

    /**
     * Id 16; ServiceCImpl injects this into TorService as its api client, next to the websocket
     * (id 2) and refresh (id 5) clients.
     */
    public final Provider<OkHttpClient> apiOkHttpClientProvider;

    public final Provider<Retrofit> retrofitProvider;

    public final Provider<UserApi> userApiProvider;

    /**
     * Returned by registrar(); the first call triggers construction through id 13.
     */
    public final Provider<FcmTokenRegistrar> fcmTokenRegistrarProvider;

    /**
     * Has the same type as ratchetStorageImplProvider but a different id (21, against 28) and its
     * own DoubleCheck wrapper. The two fields therefore cache their results separately.
     */
    public final Provider<RatchetStorageImpl> ratchetStorageProvider;

    public final Provider<MessageEncryption> messageEncryptionProvider;

    public final Provider<RendezvousApi> rendezvousApiProvider;

    public final Provider<NotificationHelper> notificationHelperProvider;

    public final Provider<CallSoundManager> callSoundManagerProvider;

    /**
     * Read by injectCallActionReceiver, so the receiver gets the same cached repository as any
     * other consumer.
     */
    public final Provider<CallRepository> callRepositoryProvider;

    public final Provider<BiometricAuthManager> biometricAuthManagerProvider;

    public final Provider<AuthApi> authApiProvider;

    public final Provider<RatchetStorageImpl> ratchetStorageImplProvider;

    public final Provider<AuthRepository> authRepositoryProvider;

    public final Provider<KeyBackupManager> keyBackupManagerProvider;

    public final Provider<FileApi> fileApiProvider;

    public final Provider<FederationClient> federationClientProvider;

    public final Provider<PeerHomeStore> peerHomeStoreProvider;

    public final Provider<UserRepository> userRepositoryProvider;

    public final Provider<ContactDao> contactDaoProvider;

    public final Provider<DeletedContactsStore> deletedContactsStoreProvider;

    public final Provider<ContactRepository> contactRepositoryProvider;

    public final Provider<CallManager> callManagerProvider;

    public final Provider<WebRtcApi> webRtcApiProvider;

    public final Provider<MlsManager> mlsManagerProvider;

    public final Provider<GroupDao> groupDaoProvider;

    public final Provider<MessageDao> messageDaoProvider;

    public final Provider<ChatDao> chatDaoProvider;

    public final Provider<FileEncryption> fileEncryptionProvider;

    public final Provider<FileRepository> fileRepositoryProvider;

    public final Provider<BlobApi> blobApiProvider;

    public final Provider<ConferenceManager> conferenceManagerProvider;

    public final Provider<AmfManager> amfManagerProvider;

    public final Provider<GroupRepositoryImpl> groupRepositoryProvider;

    public final Provider<ChatApi> chatApiProvider;

    public final Provider<ChatRepository> chatRepositoryProvider;

    public final Provider<MessageApi> messageApiProvider;

    public final Provider<DeletedMessagesStore> deletedMessagesStoreProvider;

    /**
     * Injected into NetworkService by ServiceCImpl.
     */
    public final Provider<MessageRepository> messageRepositoryProvider;

    public final Provider<AudioRecorder> audioRecorderProvider;

    public final Provider<AudioPlayer> audioPlayerProvider;

    public final Provider<ImageCompressor> imageCompressorProvider;

    public final Provider<OutgoingRequestsStore> outgoingRequestsStoreProvider;

    public final Provider<ContactRequestManager> contactRequestManagerProvider;

    public final Provider<KeyRestoreManager> keyRestoreManagerProvider;

    /**
     * The constructor only stores the module and wraps factories. DoubleCheck.provider does not
     * call the factory, so no binding is built and no field is read during construction, and by
     * the time any get() runs, every field is already assigned.
     */
    public SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
        this.applicationContextModule = applicationContextModuleParam;
        // Each provider is created for the binding with the given id.
        this.secureKeyStorageProvider = DoubleCheck.provider(new ServiceFactory(this, 4));
        // Field names and ids do not follow assignment order, for example torManagerProvider is id 3
        // and webSocketClientProvider is id 1. The id passed in selects the binding, so moving or renumbering
        // a line changes which object a field returns.
        this.torManagerProvider = DoubleCheck.provider(new ServiceFactory(this, 3));
        // Ids 2 (websocket), 5 (refresh) and 16 (api) are the three OkHttpClient bindings. Because
        // all three fields share one type, the compiler cannot check an id against its field name.
        this.webSocketOkHttpClientProvider = DoubleCheck.provider(new ServiceFactory(this, 2));
        this.refreshClientProvider = DoubleCheck.provider(new ServiceFactory(this, 5));
        this.appSettingsProvider = DoubleCheck.provider(new ServiceFactory(this, 6));
        this.httpClientProviderProvider = DoubleCheck.provider(new ServiceFactory(this, 9));
        this.serverDirectoryProvider = DoubleCheck.provider(new ServiceFactory(this, 8));
        this.homeServerManagerProvider = DoubleCheck.provider(new ServiceFactory(this, 7));
        this.webSocketClientProvider = DoubleCheck.provider(new ServiceFactory(this, 1));
        // The 60 fields use the ids 0 through 59, each exactly once. Checked across the whole
        // constructor, no two fields point at the same id.
        this.typexDatabaseProvider = DoubleCheck.provider(new ServiceFactory(this, 12));
        this.userDaoProvider = DoubleCheck.provider(new ServiceFactory(this, 11));
        this.onlineStatusManagerProvider = DoubleCheck.provider(new ServiceFactory(this, 10));
        // Id 0 goes to appLifecycleObserverProvider, although it is assigned after the fields with
        // ids 1 to 12; the order of the lines does not set the ids.
        this.appLifecycleObserverProvider = DoubleCheck.provider(new ServiceFactory(this, 0));
        this.lockStateStoreProvider = DoubleCheck.provider(new ServiceFactory(this, 18));
        this.tokenRefreshAuthenticatorProvider = DoubleCheck.provider(new ServiceFactory(this, 17));
        this.apiOkHttpClientProvider = DoubleCheck.provider(new ServiceFactory(this, 16));
        this.retrofitProvider = DoubleCheck.provider(new ServiceFactory(this, 15));
        this.userApiProvider = DoubleCheck.provider(new ServiceFactory(this, 14));
        this.fcmTokenRegistrarProvider = DoubleCheck.provider(new ServiceFactory(this, 13));
        this.ratchetStorageProvider = DoubleCheck.provider(new ServiceFactory(this, 21));
        this.messageEncryptionProvider = DoubleCheck.provider(new ServiceFactory(this, 20));
        this.rendezvousApiProvider = DoubleCheck.provider(new ServiceFactory(this, 22));
        this.notificationHelperProvider = DoubleCheck.provider(new ServiceFactory(this, 23));
        this.callSoundManagerProvider = DoubleCheck.provider(new ServiceFactory(this, 24));
        this.callRepositoryProvider = DoubleCheck.provider(new ServiceFactory(this, 19));
        this.biometricAuthManagerProvider = DoubleCheck.provider(new ServiceFactory(this, 25));
        this.authApiProvider = DoubleCheck.provider(new ServiceFactory(this, 27));
        // This is the second RatchetStorageImpl field, with id 28. It is cached apart from the one
        // with id 21.
        this.ratchetStorageImplProvider = DoubleCheck.provider(new ServiceFactory(this, 28));
        this.authRepositoryProvider = DoubleCheck.provider(new ServiceFactory(this, 26));
        this.keyBackupManagerProvider = DoubleCheck.provider(new ServiceFactory(this, 29));
        this.fileApiProvider = DoubleCheck.provider(new ServiceFactory(this, 31));
        this.federationClientProvider = DoubleCheck.provider(new ServiceFactory(this, 32));
        this.peerHomeStoreProvider = DoubleCheck.provider(new ServiceFactory(this, 33));
        this.userRepositoryProvider = DoubleCheck.provider(new ServiceFactory(this, 30));
        this.contactDaoProvider = DoubleCheck.provider(new ServiceFactory(this, 35));
        this.deletedContactsStoreProvider = DoubleCheck.provider(new ServiceFactory(this, 36));
        this.contactRepositoryProvider = DoubleCheck.provider(new ServiceFactory(this, 34));
        this.callManagerProvider = DoubleCheck.provider(new ServiceFactory(this, 37));
        this.webRtcApiProvider = DoubleCheck.provider(new ServiceFactory(this, 38));
        this.mlsManagerProvider = DoubleCheck.provider(new ServiceFactory(this, 40));
        this.groupDaoProvider = DoubleCheck.provider(new ServiceFactory(this, 41));
        this.messageDaoProvider = DoubleCheck.provider(new ServiceFactory(this, 42));
        this.chatDaoProvider = DoubleCheck.provider(new ServiceFactory(this, 43));
        this.fileEncryptionProvider = DoubleCheck.provider(new ServiceFactory(this, 45));
        this.fileRepositoryProvider = DoubleCheck.provider(new ServiceFactory(this, 44));
        this.blobApiProvider = DoubleCheck.provider(new ServiceFactory(this, 46));
        this.conferenceManagerProvider = DoubleCheck.provider(new ServiceFactory(this, 47));
        this.amfManagerProvider = DoubleCheck.provider(new ServiceFactory(this, 48));
        this.groupRepositoryProvider = DoubleCheck.provider(new ServiceFactory(this, 39));
        this.chatApiProvider = DoubleCheck.provider(new ServiceFactory(this, 50));
        this.chatRepositoryProvider = DoubleCheck.provider(new ServiceFactory(this, 49));
        this.messageApiProvider = DoubleCheck.provider(new ServiceFactory(this, 52));
        this.deletedMessagesStoreProvider = DoubleCheck.provider(new ServiceFactory(this, 53));
        this.messageRepositoryProvider = DoubleCheck.provider(new ServiceFactory(this, 51));
        this.audioRecorderProvider = DoubleCheck.provider(new ServiceFactory(this, 54));
        this.audioPlayerProvider = DoubleCheck.provider(new ServiceFactory(this, 55));
        this.imageCompressorProvider = DoubleCheck.provider(new ServiceFactory(this, 56));
        this.outgoingRequestsStoreProvider = DoubleCheck.provider(new ServiceFactory(this, 58));
        this.contactRequestManagerProvider = DoubleCheck.provider(new ServiceFactory(this, 57));
        // keyRestoreManagerProvider holds the highest id, 59.
        this.keyRestoreManagerProvider = DoubleCheck.provider(new ServiceFactory(this, 59));
    }

    @Override
    public void injectCallActionReceiver(CallActionReceiver callActionReceiver) {
        // The receiver is filled from the singleton provider, and this must happen before the
        // receiver uses its repository.
        CallActionReceiver_MembersInjector.injectCallRepository(callActionReceiver, (CallRepository) callRepositoryProvider.get());
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        // The empty set adds no value for this Hilt option, so Hilt's default behaviour for that
        // option applies.
        return Collections.<Boolean>emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // The retained-component builder and the service builder below both share this singleton.
        return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
        return new ServiceCBuilder(singletonCImpl);
    }

    @Override
    public WebSocketClient webSocketClient() {
        // Entry point for code that is not injected. It returns the same cached client that
        // ServiceCImpl injects into the services.
        return webSocketClientProvider.get();
    }

    @Override
    public FcmTokenRegistrar registrar() {
        // The first call builds the registrar through id 13, and every later call returns that
        // same instance.
        return fcmTokenRegistrarProvider.get();
    }
}
