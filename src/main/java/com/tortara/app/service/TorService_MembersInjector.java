/*
 * Fills five fields of TorService: a TorManager, a WebSocketClient and three OkHttpClient
 * instances told apart only by their Named qualifiers api, websocket and refresh. injectMembers
 * pulls one value from each provider and writes it through the matching static setter.
 */
package com.tortara.app.service;

import okhttp3.OkHttpClient;

import dagger.MembersInjector;

import com.tortara.app.data.remote.websocket.WebSocketClient;

import javax.inject.Named;
import javax.inject.Provider;

import app.tor.TorManager;

public final class TorService_MembersInjector implements MembersInjector<TorService> {
  private final Provider<TorManager> torManagerProvider;

  private final Provider<WebSocketClient> webSocketClientProvider;

  /**
   * The three OkHttpClient providers share one type, so only the constructor's argument order ties
   * each to its qualifier; swapping two would still compile but put the wrong client in a field.
   */
  private final Provider<OkHttpClient> apiOkHttpProvider;

  private final Provider<OkHttpClient> wsOkHttpProvider;

  private final Provider<OkHttpClient> refreshOkHttpProvider;

  public TorService_MembersInjector(Provider<TorManager> torManagerProvider,
      Provider<WebSocketClient> webSocketClientProvider, Provider<OkHttpClient> apiOkHttpProvider,
      Provider<OkHttpClient> wsOkHttpProvider, Provider<OkHttpClient> refreshOkHttpProvider) {
    this.torManagerProvider = torManagerProvider;
    this.webSocketClientProvider = webSocketClientProvider;
    this.apiOkHttpProvider = apiOkHttpProvider;
    this.wsOkHttpProvider = wsOkHttpProvider;
    this.refreshOkHttpProvider = refreshOkHttpProvider;
  }

  public static MembersInjector<TorService> create(Provider<TorManager> torManagerProvider,
      Provider<WebSocketClient> webSocketClientProvider, Provider<OkHttpClient> apiOkHttpProvider,
      Provider<OkHttpClient> wsOkHttpProvider, Provider<OkHttpClient> refreshOkHttpProvider) {
    return new TorService_MembersInjector(torManagerProvider, webSocketClientProvider, apiOkHttpProvider, wsOkHttpProvider, refreshOkHttpProvider);
  }

  @Override
  public void injectMembers(TorService instance) {
    // Fields are set in a fixed order, Tor manager first; if any provider throws, the fields after
    // it remain unset.
    injectTorManager(instance, torManagerProvider.get());
    injectWebSocketClient(instance, webSocketClientProvider.get());
    injectApiOkHttp(instance, apiOkHttpProvider.get());
    injectWsOkHttp(instance, wsOkHttpProvider.get());
    injectRefreshOkHttp(instance, refreshOkHttpProvider.get());
  }

  public static void injectTorManager(TorService instance, TorManager torManager) {
    instance.torManager = torManager;
  }

  public static void injectWebSocketClient(TorService instance, WebSocketClient webSocketClient) {
    instance.webSocketClient = webSocketClient;
  }

  /**
   * The qualifier on the setter records which binding this field needs; the assignment itself does
   * not check which client it receives.
   */
  @Named("api")
  public static void injectApiOkHttp(TorService instance, OkHttpClient apiOkHttp) {
    instance.apiOkHttp = apiOkHttp;
  }

  @Named("websocket")
  public static void injectWsOkHttp(TorService instance, OkHttpClient wsOkHttp) {
    // Receives the client bound under the websocket qualifier, separate from the api and refresh
    // clients.
    instance.wsOkHttp = wsOkHttp;
  }

  @Named("refresh")
  public static void injectRefreshOkHttp(TorService instance, OkHttpClient refreshOkHttp) {
    // Receives the client bound under the refresh qualifier.
    instance.refreshOkHttp = refreshOkHttp;
  }
}
