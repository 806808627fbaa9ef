/*
 * Builds the app's shared dependency graph from a single switch keyed by an integer. Each
 * ServiceFactory is fixed to one index, and get() constructs the matching object. It pulls that
 * object's own dependencies from the provider fields of component, so one request can cascade, for
 * example through serverDirectoryProvider, httpClientProviderProvider and torManagerProvider down
 * to key storage. Three OkHttp clients are assembled here, each routed through TorManager for DNS,
 * proxy choice and an interceptor; the Retrofit instance, the API interfaces and the database DAOs
 * sit on top of them. get() keeps no state and creates a fresh object on every call, caching
 * nothing itself.
 */
package com.tortara.app

import app.audio.AudioPlayer
import app.audio.AudioRecorder
import com.tortara.app.util.AppLifecycleObserver
import app.federation.FederationClient
import app.federation.HomeServerInterceptor
import app.federation.HomeServerManager
import app.federation.PeerHomeStore
import app.federation.ServerDirectory
import app.image.ImageCompressor
import z3.HttpClientProvider
import z3.TorDns
import z3.TorProxyInterceptor
import app.network.TorProxySelector
import app.session.SecureKeyInterceptor
import settings.AppSettings
import app.tor.LockStateStore
import app.tor.TokenRefreshAuthenticator
import app.tor.TorManager
import call.signaling.CallManager
import call.signaling.ConferenceManager
import com.google.gson.Gson
import com.tortara.app.crypto.BiometricAuthManager
import com.tortara.app.crypto.FileEncryption
import com.tortara.app.crypto.KeyBackupManager
import com.tortara.app.crypto.KeyRestoreManager
import com.tortara.app.crypto.MessageEncryption
import com.tortara.app.crypto.RatchetStorageImpl
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.crypto.amf.AmfManager
import com.tortara.app.crypto.mls.MlsManager
import com.tortara.app.data.ContactRequestManager
import com.tortara.app.data.DeletedContactsStore
import com.tortara.app.data.DeletedMessagesStore
import com.tortara.app.data.OnlineStatusManager
import com.tortara.app.data.OutgoingRequestsStore
import com.tortara.app.data.local.TypexDatabase
import com.tortara.app.data.remote.api.AuthApi
import com.tortara.app.data.remote.api.BlobApi
import com.tortara.app.data.remote.api.ChatApi
import com.tortara.app.data.remote.api.FileApi
import com.tortara.app.data.remote.api.MessageApi
import com.tortara.app.data.remote.api.RendezvousApi
import com.tortara.app.data.remote.api.UserApi
import com.tortara.app.data.remote.api.WebRtcApi
import com.tortara.app.data.remote.websocket.WebSocketClient
import com.tortara.app.data.repository.AuthRepositoryImpl
import com.tortara.app.data.repository.CallRepositoryImpl
import com.tortara.app.data.repository.ChatRepositoryImpl
import com.tortara.app.data.repository.ContactRepositoryImpl
import com.tortara.app.data.repository.FileRepositoryImpl
import com.tortara.app.data.repository.GroupRepositoryImpl
import com.tortara.app.data.repository.MessageRepositoryImpl
import com.tortara.app.data.repository.UserRepositoryImpl
import com.tortara.app.service.CallSoundManager
import com.tortara.app.service.FcmTokenRegistrar
import com.tortara.app.service.NotificationHelper
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import dagger.internal.DoubleCheck
import dagger.internal.Provider
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Creates the singleton-scoped bindings of [SingletonCImpl]; [index] selects the binding.
 */
@Suppress("UNCHECKED_CAST")
class ServiceFactory<T>(
    val component: SingletonCImpl,
    val index: Int
) : Provider<T> {

    /**
     * The when expression gives each index from 0 to 59 one binding, and any other index throws
     * AssertionError carrying that index. The trailing cast to T is unchecked because of type
     * erasure. A caller that pairs an index with the wrong T gets no error here, but a
     * ClassCastException later, where the value is used as that type.
     */
    override fun get(): T = when (index) {
        // This observer and OnlineStatusManager (index 10) both take their WebSocketClient from
        // webSocketClientProvider.
        0 -> AppLifecycleObserver(
            component.webSocketClientProvider.get(),
            component.onlineStatusManagerProvider.get(),
        )
        // All five collaborators are resolved through the component before the constructor runs,
        // so the first request also builds key storage, the refresh client, settings and the home
        // server chain.
        1 -> WebSocketClient(
            okHttpClient = component.webSocketOkHttpClientProvider.get(),
            secureKeyStorage = component.secureKeyStorageProvider.get(),
            refreshClient = component.refreshClientProvider.get(),
            appSettings = component.appSettingsProvider.get(),
            homeServer = component.homeServerManagerProvider.get(),
        )
        // One TorManager is fetched and handed to the proxy interceptor, TorDns and
        // TorProxySelector, so all three consult the same instance.
        2 -> {
            val torManager = component.torManagerProvider.get()
            // OkHttp builder setters overwrite earlier values, so the later connectTimeout and
            // writeTimeout calls win: connect and write end at 60 s, not 30 s. A readTimeout of 0
            // means no read timeout, so a connection may wait for data indefinitely. pingInterval
            // makes OkHttp send a ping every 30 s on HTTP/2 and WebSocket connections. With the
            // pinner, a TLS connection to the listed host succeeds only if its chain contains a
            // key matching at least one of the three pins; hosts not listed are not checked.
            OkHttpClient.Builder()
                .addInterceptor(HttpLoggingInterceptor())
                .addInterceptor(TorProxyInterceptor(torManager))
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(0L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .pingInterval(30L, TimeUnit.SECONDS)
                // Pins the server's public keys
                .certificatePinner(
                    CertificatePinner.Builder()
                        .add("messenger.example", "sha256/N42WoCz0GHr6Q1aL55dCFLDOGh2CtEXg0p7zzhxAK18=")
                        .add("messenger.example", "sha256/y7xVm0TVJNahMr2sZydE2jQH8SquXV9yLF9seROHHHU=")
                        .add("messenger.example", "sha256/C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M=")
                        .build()
                )
                .dns(TorDns(torManager))
                .proxySelector(TorProxySelector(torManager))
                .connectTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .build()
        }
        // TorManager takes SecureKeyStorage, so building it also resolves the key storage first.
        3 -> TorManager(
            context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
            secureKeyStorage = component.secureKeyStorageProvider.get(),
        )
        // SecureKeyStorage needs only the application context, which makes it a leaf that most
        // other bindings here pull in.
        4 -> SecureKeyStorage(
            context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
        )
        5 -> {
            val torManager = component.torManagerProvider.get()
            // This client has the same Tor routing and pins as index 2 but sets a finite read
            // timeout and no ping interval. After the later calls override the 30 s values, the
            // effective timeouts are 60 s connect, 90 s read and 90 s write.
            OkHttpClient.Builder()
                .addInterceptor(HttpLoggingInterceptor())
                .addInterceptor(TorProxyInterceptor(torManager))
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                // Pins the server's public keys
                .certificatePinner(
                    CertificatePinner.Builder()
                        .add("messenger.example", "sha256/N42WoCz0GHr6Q1aL55dCFLDOGh2CtEXg0p7zzhxAK18=")
                        .add("messenger.example", "sha256/y7xVm0TVJNahMr2sZydE2jQH8SquXV9yLF9seROHHHU=")
                        .add("messenger.example", "sha256/C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M=")
                        .build()
                )
                .dns(TorDns(torManager))
                .proxySelector(TorProxySelector(torManager))
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(90L, TimeUnit.SECONDS)
                .writeTimeout(90L, TimeUnit.SECONDS)
                .build()
        }
        // AppSettings needs only the context; WebSocketClient, NotificationHelper and
        // MessageRepositoryImpl all receive it.
        6 -> AppSettings(
            ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
        )
        // One get() here walks a chain: HomeServerManager needs ServerDirectory, ServerDirectory
        // needs HttpClientProvider, and HttpClientProvider needs TorManager.
        7 -> HomeServerManager(
            ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
            component.serverDirectoryProvider.get(),
        )
        8 -> ServerDirectory(
            ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
            component.httpClientProviderProvider.get(),
        )
        // HttpClientProvider takes only the TorManager. ServerDirectory (index 8) and
        // FederationClient (index 32) both obtain it through httpClientProviderProvider.
        9 -> HttpClientProvider(
            torManager = component.torManagerProvider.get(),
        )
        // userDao comes from the database, so building OnlineStatusManager also opens the
        // encrypted database.
        10 -> OnlineStatusManager(
            webSocketClient = component.webSocketClientProvider.get(),
            userDao = component.userDaoProvider.get(),
        )
        // The DAO bindings (11, 35, 41, 42 and 43) construct nothing themselves. Each asks the
        // database from typexDatabaseProvider for its DAO, so the first DAO request forces the
        // database to be created.
        11 -> component.typexDatabaseProvider.get().userDao()
        12 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
            val secureKeyStorage = component.secureKeyStorageProvider.get()
            // The stored passphrase is read first. Null means none has been saved yet, for example
            // on a first launch.
            var databasePassphrase = secureKeyStorage.getDatabasePassphrase()
            // When no passphrase exists, a new one is generated and saved before the database
            // opens, so every later launch reads the same value back. Without the save, each
            // launch would generate a different passphrase from the one the file was created with.
            if (databasePassphrase == null) {
                databasePassphrase = TypexDatabase.generatePassphrase()
                secureKeyStorage.saveDatabasePassphrase(databasePassphrase)
            }
            // On the first-launch path the passphrase passed here is the one just saved, so the
            // stored value and the one the file is opened with are identical.
            TypexDatabase.createEncrypted(context, databasePassphrase)
        }
        // FcmTokenRegistrar takes UserApi, which comes from retrofitProvider's Retrofit instance,
        // together with the key storage.
        13 -> FcmTokenRegistrar(
            component.userApiProvider.get(),
            component.secureKeyStorageProvider.get(),
        )
        // The API bindings (14, 22, 27, 31, 38, 46, 50 and 52) are all created from the Retrofit
        // instance returned by retrofitProvider. They therefore share its base URL, Gson converter
        // and OkHttp client.
        14 -> component.retrofitProvider.get().create(UserApi::class.java)
        15 -> {
            val okHttpClient = component.apiOkHttpClientProvider.get()
            // Retrofit requires the base URL to end with a slash, and relative endpoint paths on
            // the API interfaces resolve against it. The client comes from
            // apiOkHttpClientProvider, and a default Gson instance converts JSON bodies.
            Retrofit.Builder()
                .baseUrl("https://home.example/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .build()
        }
        // All four collaborators are fetched before the builder starts. The home server manager
        // feeds HomeServerInterceptor, the key storage feeds SecureKeyInterceptor, and the
        // authenticator answers challenges.
        16 -> {
            val secureKeyStorage = component.secureKeyStorageProvider.get()
            val torManager = component.torManagerProvider.get()
            val tokenAuthenticator = component.tokenRefreshAuthenticatorProvider.get()
            val homeServer = component.homeServerManagerProvider.get()
            // OkHttp runs application interceptors in the order they are added.
            // HomeServerInterceptor sees each request first, then the logger, then
            // SecureKeyInterceptor, and TorProxyInterceptor runs last before the network call, so
            // reordering changes what each one receives. OkHttp calls the authenticator when a
            // response comes back 401. After the later calls override the 30 s values, the
            // timeouts are 60 s connect, 90 s read and 90 s write.
            OkHttpClient.Builder()
                .addInterceptor(HomeServerInterceptor(homeServer))
                .addInterceptor(HttpLoggingInterceptor())
                .addInterceptor(SecureKeyInterceptor(secureKeyStorage))
                .authenticator(tokenAuthenticator)
                .addInterceptor(TorProxyInterceptor(torManager))
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                // Pins the server's public keys
                .certificatePinner(
                    CertificatePinner.Builder()
                        .add("messenger.example", "sha256/N42WoCz0GHr6Q1aL55dCFLDOGh2CtEXg0p7zzhxAK18=")
                        .add("messenger.example", "sha256/y7xVm0TVJNahMr2sZydE2jQH8SquXV9yLF9seROHHHU=")
                        .add("messenger.example", "sha256/C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M=")
                        .build()
                )
                .dns(TorDns(torManager))
                .proxySelector(TorProxySelector(torManager))
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(90L, TimeUnit.SECONDS)
                .writeTimeout(90L, TimeUnit.SECONDS)
                .build()
        }
        // TokenRefreshAuthenticator combines the stored keys, the client from
        // refreshClientProvider and LockStateStore.
        17 -> TokenRefreshAuthenticator(
            component.secureKeyStorageProvider.get(),
            component.refreshClientProvider.get(),
            component.lockStateStoreProvider.get(),
        )
        // LockStateStore has no constructor arguments, so building it touches neither the context
        // nor any other binding.
        18 -> LockStateStore()
        // Every argument is resolved eagerly. Creating CallRepositoryImpl therefore also creates
        // the WebSocket client, the Retrofit stack through userApi and rendezvousApi, and the
        // database through userDao.
        19 -> CallRepositoryImpl(
            webSocketClient = component.webSocketClientProvider.get(),
            messageEncryption = component.messageEncryptionProvider.get(),
            secureKeyStorage = component.secureKeyStorageProvider.get(),
            userApi = component.userApiProvider.get(),
            rendezvousApi = component.rendezvousApiProvider.get(),
            notificationHelper = component.notificationHelperProvider.get(),
            userDao = component.userDaoProvider.get(),
            context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
            callSoundManager = component.callSoundManagerProvider.get(),
        )
        // MessageEncryption gets its keys from SecureKeyStorage and its ratchet state from
        // ratchetStorageProvider.
        20 -> MessageEncryption(
            secureKeyStorage = component.secureKeyStorageProvider.get(),
            ratchetStorage = component.ratchetStorageProvider.get(),
        )
        // Indices 21 and 28 both construct RatchetStorageImpl from the same context. Each index,
        // and each call, yields its own object, and nothing in this switch makes them share one.
        21 -> RatchetStorageImpl(
            context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
        )
        22 -> component.retrofitProvider.get().create(RendezvousApi::class.java)
        23 -> NotificationHelper(
            context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
            appSettings = component.appSettingsProvider.get(),
        )
        24 -> CallSoundManager(
            context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
        )
        25 -> BiometricAuthManager(
            context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
            secureKeyStorage = component.secureKeyStorageProvider.get(),
        )
        // AuthRepositoryImpl receives the whole database rather than a DAO, along with the storage
        // from ratchetStorageImplProvider and the application context.
        26 -> AuthRepositoryImpl(
            authApi = component.authApiProvider.get(),
            userApi = component.userApiProvider.get(),
            secureKeyStorage = component.secureKeyStorageProvider.get(),
            database = component.typexDatabaseProvider.get(),
            ratchetStorage = component.ratchetStorageImplProvider.get(),
            appContext = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
        )
        27 -> component.retrofitProvider.get().create(AuthApi::class.java)
        28 -> RatchetStorageImpl(
            context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
        )
        // KeyBackupManager needs only the key storage, while KeyRestoreManager (index 59) also
        // takes UserApi.
        29 -> KeyBackupManager(
            component.secureKeyStorageProvider.get(),
        )
        // FederationClient, HomeServerManager and PeerHomeStore are fetched here alongside the API
        // and DAO; MessageRepositoryImpl (index 51) receives the same three.
        30 -> UserRepositoryImpl(
            userApi = component.userApiProvider.get(),
            userDao = component.userDaoProvider.get(),
            fileApi = component.fileApiProvider.get(),
            secureKeyStorage = component.secureKeyStorageProvider.get(),
            federationClient = component.federationClientProvider.get(),
            homeServer = component.homeServerManagerProvider.get(),
            peerHomeRegistry = component.peerHomeStoreProvider.get(),
            context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
        )
        31 -> component.retrofitProvider.get().create(FileApi::class.java)
        // FederationClient gets its HTTP access through HttpClientProvider rather than through any
        // OkHttp client built in this switch.
        32 -> FederationClient(
            component.httpClientProviderProvider.get(),
        )
        33 -> PeerHomeStore(
            ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
        )
        34 -> ContactRepositoryImpl(
            contactDao = component.contactDaoProvider.get(),
            userDao = component.userDaoProvider.get(),
            secureKeyStorage = component.secureKeyStorageProvider.get(),
            deletedContacts = component.deletedContactsStoreProvider.get(),
        )
        35 -> component.typexDatabaseProvider.get().contactDao()
        36 -> DeletedContactsStore(
            ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
        )
        37 -> CallManager(
            context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
        )
        38 -> component.retrofitProvider.get().create(WebRtcApi::class.java)
        // The arguments are positional, so their order must match GroupRepositoryImpl's
        // constructor. DoubleCheck.lazy wraps the contact repository and lifecycle observer
        // providers, so neither is created until the repository first calls get() on the Lazy.
        // After that first call, the same object is returned on every get(). All other arguments,
        // including the MLS, AMF, conference and WebRTC pieces, are built before the constructor
        // runs.
        39 -> GroupRepositoryImpl(
            component.mlsManagerProvider.get(),
            component.groupDaoProvider.get(),
            component.messageDaoProvider.get(),
            component.chatDaoProvider.get(),
            component.messageEncryptionProvider.get(),
            component.rendezvousApiProvider.get(),
            component.userApiProvider.get(),
            component.fileRepositoryProvider.get(),
            DoubleCheck.lazy(component.contactRepositoryProvider),
            component.secureKeyStorageProvider.get(),
            component.blobApiProvider.get(),
            component.notificationHelperProvider.get(),
            DoubleCheck.lazy(component.appLifecycleObserverProvider),
            component.conferenceManagerProvider.get(),
            component.webRtcApiProvider.get(),
            component.amfManagerProvider.get(),
        )
        // MlsManager, and AmfManager at index 48, each take only SecureKeyStorage.
        40 -> MlsManager(
            component.secureKeyStorageProvider.get(),
        )
        41 -> component.typexDatabaseProvider.get().groupDao()
        42 -> component.typexDatabaseProvider.get().messageDao()
        43 -> component.typexDatabaseProvider.get().chatDao()
        // FileRepositoryImpl is also fed to GroupRepositoryImpl and MessageRepositoryImpl through
        // fileRepositoryProvider. The file API, file encryption and message encryption it needs
        // are resolved first.
        44 -> FileRepositoryImpl(
            fileApi = component.fileApiProvider.get(),
            fileEncryption = component.fileEncryptionProvider.get(),
            secureKeyStorage = component.secureKeyStorageProvider.get(),
            userApi = component.userApiProvider.get(),
            messageEncryption = component.messageEncryptionProvider.get(),
        )
        // FileEncryption depends only on the key storage.
        45 -> FileEncryption(
            secureKeyStorage = component.secureKeyStorageProvider.get(),
        )
        46 -> component.retrofitProvider.get().create(BlobApi::class.java)
        47 -> ConferenceManager(
            ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
        )
        48 -> AmfManager(
            component.secureKeyStorageProvider.get(),
        )
        // ChatRepositoryImpl reads its chat, contact and user DAOs from one database, and also
        // takes ChatApi and DeletedContactsStore.
        49 -> ChatRepositoryImpl(
            chatApi = component.chatApiProvider.get(),
            chatDao = component.chatDaoProvider.get(),
            contactDao = component.contactDaoProvider.get(),
            userDao = component.userDaoProvider.get(),
            secureKeyStorage = component.secureKeyStorageProvider.get(),
            deletedContacts = component.deletedContactsStoreProvider.get(),
        )
        50 -> component.retrofitProvider.get().create(ChatApi::class.java)
        // This binding has twenty-two arguments, all resolved eagerly except groupRepository.
        // DoubleCheck.lazy defers that one until first use, so constructing MessageRepositoryImpl
        // does not require GroupRepositoryImpl or its MLS and call dependencies to exist yet.
        51 -> MessageRepositoryImpl(
            messageApi = component.messageApiProvider.get(),
            chatApi = component.chatApiProvider.get(),
            messageDao = component.messageDaoProvider.get(),
            chatDao = component.chatDaoProvider.get(),
            contactDao = component.contactDaoProvider.get(),
            webSocketClient = component.webSocketClientProvider.get(),
            messageEncryption = component.messageEncryptionProvider.get(),
            secureKeyStorage = component.secureKeyStorageProvider.get(),
            userApi = component.userApiProvider.get(),
            rendezvousApi = component.rendezvousApiProvider.get(),
            fileRepository = component.fileRepositoryProvider.get(),
            notificationHelper = component.notificationHelperProvider.get(),
            appSettings = component.appSettingsProvider.get(),
            deletedContacts = component.deletedContactsStoreProvider.get(),
            deletedMessages = component.deletedMessagesStoreProvider.get(),
            userDao = component.userDaoProvider.get(),
            groupRepository = DoubleCheck.lazy(component.groupRepositoryProvider),
            peerHomeRegistry = component.peerHomeStoreProvider.get(),
            homeServer = component.homeServerManagerProvider.get(),
            federationClient = component.federationClientProvider.get(),
            blobApi = component.blobApiProvider.get(),
            appContext = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
        )
        52 -> component.retrofitProvider.get().create(MessageApi::class.java)
        // DeletedMessagesStore, AudioRecorder, AudioPlayer and ImageCompressor (indices 53 to 56)
        // need only the application context.
        53 -> DeletedMessagesStore(
            ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
        )
        54 -> AudioRecorder(
            context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
        )
        55 -> AudioPlayer(
            context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
        )
        56 -> ImageCompressor(
            ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
        )
        // ContactRequestManager gets the contact and chat repositories eagerly through their
        // providers, unlike GroupRepositoryImpl, which receives its contact repository lazily.
        57 -> ContactRequestManager(
            component.webSocketClientProvider.get(),
            component.userApiProvider.get(),
            component.notificationHelperProvider.get(),
            component.outgoingRequestsStoreProvider.get(),
            component.contactRepositoryProvider.get(),
            component.chatRepositoryProvider.get(),
            component.secureKeyStorageProvider.get(),
        )
        58 -> OutgoingRequestsStore(
            ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
        )
        // Requesting KeyRestoreManager also builds the Retrofit stack through userApiProvider,
        // because UserApi is one of its two arguments.
        59 -> KeyRestoreManager(
            component.userApiProvider.get(),
            component.secureKeyStorageProvider.get(),
        )
        else -> throw AssertionError(index)
    } as T
}
