/*
 * Produces KeyBackupManager instances wired to a SecureKeyStorage obtained from an injected
 * provider.
 */
package com.tortara.app.crypto;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KeyBackupManager_Factory implements Factory<KeyBackupManager> {
  private final Provider<SecureKeyStorage> secureKeyStorageProvider;

  public KeyBackupManager_Factory(Provider<SecureKeyStorage> secureKeyStorageProvider) {
    this.secureKeyStorageProvider = secureKeyStorageProvider;
  }

  @Override
  public KeyBackupManager get() {
    // Queries the provider anew on each call and always constructs a new manager, so repeated
    // calls never share an instance from this class.
    return newInstance(secureKeyStorageProvider.get());
  }

  public static KeyBackupManager_Factory create(
      Provider<SecureKeyStorage> secureKeyStorageProvider) {
    return new KeyBackupManager_Factory(secureKeyStorageProvider);
  }

  /**
   * Construction path that needs no provider.
   */
  public static KeyBackupManager newInstance(SecureKeyStorage secureKeyStorage) {
    return new KeyBackupManager(secureKeyStorage);
  }
}
