/*
 * Builds OnlineStatusManager instances from a WebSocketClient and a UserDao. Each comes from an
 * injected provider and is resolved only when get() is called.
 */
package com.tortara.app.data;

import dagger.internal.Factory;

import com.tortara.app.data.local.dao.UserDao;
import com.tortara.app.data.remote.websocket.WebSocketClient;

import javax.inject.Provider;

public final class OnlineStatusManager_Factory implements Factory<OnlineStatusManager> {
  private final Provider<WebSocketClient> webSocketClientProvider;

  private final Provider<UserDao> userDaoProvider;

  public OnlineStatusManager_Factory(Provider<WebSocketClient> webSocketClientProvider,
      Provider<UserDao> userDaoProvider) {
    this.webSocketClientProvider = webSocketClientProvider;
    this.userDaoProvider = userDaoProvider;
  }

  @Override
  public OnlineStatusManager get() {
    // The WebSocketClient is resolved before the UserDao, following argument order. No manager is
    // cached, so each call returns a new one.
    return newInstance(webSocketClientProvider.get(), userDaoProvider.get());
  }

  public static OnlineStatusManager_Factory create(
      Provider<WebSocketClient> webSocketClientProvider, Provider<UserDao> userDaoProvider) {
    return new OnlineStatusManager_Factory(webSocketClientProvider, userDaoProvider);
  }

  /**
   * Takes the same two dependencies, already resolved, in the order the manager's constructor
   * expects.
   */
  public static OnlineStatusManager newInstance(WebSocketClient webSocketClient, UserDao userDao) {
    return new OnlineStatusManager(webSocketClient, userDao);
  }
}
