/*
 * Supplies MlsManager objects backed by a SecureKeyStorage taken from an injected provider.
 */
package com.tortara.app.crypto.mls;

import dagger.internal.Factory;

import com.tortara.app.crypto.SecureKeyStorage;

import javax.inject.Provider;

public final class MlsManager_Factory implements Factory<MlsManager> {
  private final Provider<SecureKeyStorage> secureKeyStorageProvider;

  public MlsManager_Factory(Provider<SecureKeyStorage> secureKeyStorageProvider) {
    this.secureKeyStorageProvider = secureKeyStorageProvider;
  }

  @Override
  public MlsManager get() {
    // One provider lookup and one new MlsManager per call; no instance is held by this class.
    return newInstance(secureKeyStorageProvider.get());
  }

  public static MlsManager_Factory create(Provider<SecureKeyStorage> secureKeyStorageProvider) {
    return new MlsManager_Factory(secureKeyStorageProvider);
  }

  /**
   * Builds the manager straight from an already resolved storage; get() routes through it.
   */
  public static MlsManager newInstance(SecureKeyStorage secureKeyStorage) {
    return new MlsManager(secureKeyStorage);
  }
}
