/*
 * Builds UserRepositoryImpl instances from eight providers through Dagger's Factory interface.
 * create or the constructor only stores the providers. Each get() call resolves every provider in
 * parameter order and hands the values to newInstance, which constructs a new repository per call.
 * Unlike the message repository factory, nothing here is deferred: the federation client, home
 * server manager and peer home store are all resolved eagerly whenever get() runs.
 */
package com.tortara.app.data.repository;

import dagger.internal.Factory;

import android.content.Context;

import com.tortara.app.crypto.SecureKeyStorage;
import com.tortara.app.data.local.dao.UserDao;
import com.tortara.app.data.remote.api.FileApi;
import com.tortara.app.data.remote.api.UserApi;

import javax.inject.Provider;

import app.federation.FederationClient;
import app.federation.HomeServerManager;
import app.federation.PeerHomeStore;

public final class UserRepositoryImpl_Factory implements Factory<UserRepositoryImpl> {
    /**
     * These providers are stored unresolved. A null provider only fails once get() calls it.
     */
    private final Provider<UserApi> userApiProvider;

    private final Provider<UserDao> userDaoProvider;

    private final Provider<FileApi> fileApiProvider;

    private final Provider<SecureKeyStorage> secureKeyStorageProvider;

    private final Provider<FederationClient> federationClientProvider;

    private final Provider<HomeServerManager> homeServerProvider;

    private final Provider<PeerHomeStore> peerHomeRegistryProvider;

    private final Provider<Context> contextProvider;

    /**
     * The parameter order here must match create and the field assignments. Every Provider has a
     * distinct type argument, so swapped arguments fail to compile.
     */
    public UserRepositoryImpl_Factory(Provider<UserApi> userApiProvider,
            Provider<UserDao> userDaoProvider, Provider<FileApi> fileApiProvider,
            Provider<SecureKeyStorage> secureKeyStorageProvider,
            Provider<FederationClient> federationClientProvider,
            Provider<HomeServerManager> homeServerProvider,
            Provider<PeerHomeStore> peerHomeRegistryProvider,
            Provider<Context> contextProvider) {
        this.userApiProvider = userApiProvider;
        this.userDaoProvider = userDaoProvider;
        this.fileApiProvider = fileApiProvider;
        this.secureKeyStorageProvider = secureKeyStorageProvider;
        this.federationClientProvider = federationClientProvider;
        this.homeServerProvider = homeServerProvider;
        this.peerHomeRegistryProvider = peerHomeRegistryProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public UserRepositoryImpl get() {
        // Arguments are evaluated left to right. If one provider throws, the remaining providers
        // are never called and no repository is created.
        return newInstance(userApiProvider.get(), userDaoProvider.get(), fileApiProvider.get(), secureKeyStorageProvider.get(), federationClientProvider.get(), homeServerProvider.get(), peerHomeRegistryProvider.get(), contextProvider.get());
    }

    public static UserRepositoryImpl_Factory create(Provider<UserApi> userApiProvider,
            Provider<UserDao> userDaoProvider, Provider<FileApi> fileApiProvider,
            Provider<SecureKeyStorage> secureKeyStorageProvider,
            Provider<FederationClient> federationClientProvider,
            Provider<HomeServerManager> homeServerProvider,
            Provider<PeerHomeStore> peerHomeRegistryProvider,
            Provider<Context> contextProvider) {
        return new UserRepositoryImpl_Factory(userApiProvider, userDaoProvider, fileApiProvider, secureKeyStorageProvider, federationClientProvider, homeServerProvider, peerHomeRegistryProvider, contextProvider);
    }

    /**
     * Callers that already hold resolved dependencies can build a repository here without any
     * providers. The arguments are passed to the constructor in the same order.
     */
    public static UserRepositoryImpl newInstance(UserApi userApi, UserDao userDao,
            FileApi fileApi, SecureKeyStorage secureKeyStorage,
            FederationClient federationClient,
            HomeServerManager homeServer,
            PeerHomeStore peerHomeRegistry,
            Context context) {
        return new UserRepositoryImpl(userApi, userDao, fileApi, secureKeyStorage, federationClient, homeServer, peerHomeRegistry, context);
    }
}
