/*
 * Fills the two injected fields of NetworkService: injectMembers fetches a WebSocketClient, then a
 * MessageRepository, from their providers and writes each through its own static setter.
 */
package com.tortara.app.service;

import dagger.MembersInjector;

import com.tortara.app.data.remote.websocket.WebSocketClient;
import com.tortara.app.domain.repository.MessageRepository;

import javax.inject.Provider;

public final class NetworkService_MembersInjector implements MembersInjector<NetworkService> {
  private final Provider<WebSocketClient> webSocketClientProvider;

  private final Provider<MessageRepository> messageRepositoryProvider;

  public NetworkService_MembersInjector(Provider<WebSocketClient> webSocketClientProvider,
      Provider<MessageRepository> messageRepositoryProvider) {
    this.webSocketClientProvider = webSocketClientProvider;
    this.messageRepositoryProvider = messageRepositoryProvider;
  }

  public static MembersInjector<NetworkService> create(
      Provider<WebSocketClient> webSocketClientProvider,
      Provider<MessageRepository> messageRepositoryProvider) {
    return new NetworkService_MembersInjector(webSocketClientProvider, messageRepositoryProvider);
  }

  @Override
  public void injectMembers(NetworkService instance) {
    // Websocket client first, then repository; if a provider throws, the later field stays unset.
    injectWebSocketClient(instance, webSocketClientProvider.get());
    injectMessageRepository(instance, messageRepositoryProvider.get());
  }

  /**
   * The static setters let a caller set one field with a value it already holds, bypassing the
   * providers.
   */
  public static void injectWebSocketClient(NetworkService instance,
      WebSocketClient webSocketClient) {
    instance.webSocketClient = webSocketClient;
  }

  public static void injectMessageRepository(NetworkService instance,
      MessageRepository messageRepository) {
    instance.messageRepository = messageRepository;
  }
}
