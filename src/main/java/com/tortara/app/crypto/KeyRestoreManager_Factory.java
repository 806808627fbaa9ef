/*
 * Builds KeyRestoreManager objects from two injected providers, a UserApi and a SecureKeyStorage,
 * following the Dagger Factory contract.
 */
package com.tortara.app.crypto;

import dagger.internal.Factory;

import com.tortara.app.data.remote.api.UserApi;

import javax.inject.Provider;

public final class KeyRestoreManager_Factory implements Factory<KeyRestoreManager> {
  private final Provider<UserApi> userApiProvider;

  private final Provider<SecureKeyStorage> secureKeyStorageProvider;

  public KeyRestoreManager_Factory(Provider<UserApi> userApiProvider,
      Provider<SecureKeyStorage> secureKeyStorageProvider) {
    this.userApiProvider = userApiProvider;
    this.secureKeyStorageProvider = secureKeyStorageProvider;
  }

  @Override
  public KeyRestoreManager get() {
    // Java evaluates arguments left to right, so the UserApi provider is resolved before the
    // storage provider. Each call yields a new manager.
    return newInstance(userApiProvider.get(), secureKeyStorageProvider.get());
  }

  public static KeyRestoreManager_Factory create(Provider<UserApi> userApiProvider,
      Provider<SecureKeyStorage> secureKeyStorageProvider) {
    return new KeyRestoreManager_Factory(userApiProvider, secureKeyStorageProvider);
  }

  /**
   * Parameter order mirrors the manager's constructor; both get() and callers with ready
   * dependencies end here.
   */
  public static KeyRestoreManager newInstance(UserApi userApi,
      SecureKeyStorage secureKeyStorage) {
    return new KeyRestoreManager(userApi, secureKeyStorage);
  }
}
