/*
 * Builds WebSocketClient objects for Dagger. The factory keeps the five providers it is given, and
 * each get() takes one value from each provider and passes them straight to the WebSocketClient
 * constructor. create() wraps the providers so they can be used later, while newInstance() takes
 * values that are already resolved and skips the providers entirely.
 */
package com.tortara.app.data.remote.websocket;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;

import com.tortara.app.crypto.SecureKeyStorage;

import javax.inject.Provider;

import settings.AppSettings;

import app.federation.HomeServerManager;

public final class WebSocketClient_Factory implements Factory<WebSocketClient> {
  /**
   * Provider for the primary HTTP client. It has the same type as refreshClientProvider, so only
   * the argument position tells the two apart.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<SecureKeyStorage> secureKeyStorageProvider;

  private final Provider<OkHttpClient> refreshClientProvider;

  private final Provider<AppSettings> appSettingsProvider;

  private final Provider<HomeServerManager> homeServerProvider;

  public WebSocketClient_Factory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<SecureKeyStorage> secureKeyStorageProvider,
      Provider<OkHttpClient> refreshClientProvider, Provider<AppSettings> appSettingsProvider,
      Provider<HomeServerManager> homeServerProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.secureKeyStorageProvider = secureKeyStorageProvider;
    this.refreshClientProvider = refreshClientProvider;
    this.appSettingsProvider = appSettingsProvider;
    this.homeServerProvider = homeServerProvider;
  }

  @Override
  public WebSocketClient get() {
    // Java evaluates arguments left to right, so the providers are queried in constructor order.
    // If one throws, the later ones are never called and no client is built. Swapping the two
    // OkHttpClient values would still compile.
    return newInstance(okHttpClientProvider.get(), secureKeyStorageProvider.get(), refreshClientProvider.get(), appSettingsProvider.get(), homeServerProvider.get());
  }

  public static WebSocketClient_Factory create(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<SecureKeyStorage> secureKeyStorageProvider,
      Provider<OkHttpClient> refreshClientProvider, Provider<AppSettings> appSettingsProvider,
      Provider<HomeServerManager> homeServerProvider) {
    return new WebSocketClient_Factory(okHttpClientProvider, secureKeyStorageProvider, refreshClientProvider, appSettingsProvider, homeServerProvider);
  }

  public static WebSocketClient newInstance(OkHttpClient okHttpClient,
      SecureKeyStorage secureKeyStorage, OkHttpClient refreshClient, AppSettings appSettings,
      HomeServerManager homeServer) {
    return new WebSocketClient(okHttpClient, secureKeyStorage, refreshClient, appSettings, homeServer);
  }
}
