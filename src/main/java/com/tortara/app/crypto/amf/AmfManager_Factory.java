/*
 * Produces AmfManager instances from an injected SecureKeyStorage provider.
 */
package com.tortara.app.crypto.amf;

import dagger.internal.Factory;

import com.tortara.app.crypto.SecureKeyStorage;

import javax.inject.Provider;

public final class AmfManager_Factory implements Factory<AmfManager> {
  private final Provider<SecureKeyStorage> secureKeyStorageProvider;

  public AmfManager_Factory(Provider<SecureKeyStorage> secureKeyStorageProvider) {
    this.secureKeyStorageProvider = secureKeyStorageProvider;
  }

  @Override
  public AmfManager get() {
    // Resolves the storage provider each time and returns a newly constructed manager, never a
    // cached one.
    return newInstance(secureKeyStorageProvider.get());
  }

  public static AmfManager_Factory create(Provider<SecureKeyStorage> secureKeyStorageProvider) {
    return new AmfManager_Factory(secureKeyStorageProvider);
  }

  /**
   * Static path for callers that already have the storage; get() delegates to it.
   */
  public static AmfManager newInstance(SecureKeyStorage secureKeyStorage) {
    return new AmfManager(secureKeyStorage);
  }
}
