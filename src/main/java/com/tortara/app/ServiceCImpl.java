/*
 * Service-level component that fills the fields of NetworkService and TorService from the
 * singleton component's providers, and keeps no instances of its own. Every value is read from
 * SingletonCImpl's DoubleCheck-wrapped fields, so both services receive the same WebSocketClient
 * that SingletonCImpl.webSocketClient() returns.
 */
package com.tortara.app;

import okhttp3.OkHttpClient;

import com.tortara.app.data.remote.websocket.WebSocketClient;
import com.tortara.app.domain.repository.MessageRepository;
import com.tortara.app.service.NetworkService;
import com.tortara.app.service.NetworkService_GeneratedInjector;
import com.tortara.app.service.NetworkService_MembersInjector;
import com.tortara.app.service.TorService;
import com.tortara.app.service.TorService_GeneratedInjector;
import com.tortara.app.service.TorService_MembersInjector;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

import app.tor.TorManager;

public final class ServiceCImpl implements NetworkService_GeneratedInjector, TorService_GeneratedInjector, ServiceComponent, GeneratedComponent {
    public final SingletonCImpl singletonCImpl;

    public ServiceCImpl(SingletonCImpl singletonCImpl) {
        this.singletonCImpl = singletonCImpl;
    }

    @Override
    public void injectNetworkService(NetworkService networkService) {
        NetworkService_MembersInjector.injectWebSocketClient(networkService, singletonCImpl.webSocketClientProvider.get());
        NetworkService_MembersInjector.injectMessageRepository(networkService, singletonCImpl.messageRepositoryProvider.get());
    }

    @Override
    public void injectTorService(TorService torService) {
        // TorManager, WebSocketClient and the three clients all come from singleton scope, so
        // TorService shares them with every other consumer of those provider fields.
        TorService_MembersInjector.injectTorManager(torService, singletonCImpl.torManagerProvider.get());
        TorService_MembersInjector.injectWebSocketClient(torService, singletonCImpl.webSocketClientProvider.get());
        // Three separate OkHttpClient bindings are injected: api, websocket and refresh. Swapping
        // these providers would give the service the wrong client without any type error.
        TorService_MembersInjector.injectApiOkHttp(torService, singletonCImpl.apiOkHttpClientProvider.get());
        TorService_MembersInjector.injectWsOkHttp(torService, singletonCImpl.webSocketOkHttpClientProvider.get());
        TorService_MembersInjector.injectRefreshOkHttp(torService, singletonCImpl.refreshClientProvider.get());
    }
}
