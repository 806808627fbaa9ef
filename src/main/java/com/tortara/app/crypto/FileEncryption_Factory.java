/*
 * Supplies FileEncryption instances whose single dependency, a SecureKeyStorage, comes from an
 * injected provider.
 */
package com.tortara.app.crypto;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FileEncryption_Factory implements Factory<FileEncryption> {
  private final Provider<SecureKeyStorage> secureKeyStorageProvider;

  public FileEncryption_Factory(Provider<SecureKeyStorage> secureKeyStorageProvider) {
    this.secureKeyStorageProvider = secureKeyStorageProvider;
  }

  @Override
  public FileEncryption get() {
    // Asks the provider on every call and returns a fresh FileEncryption. Any sharing of the
    // storage object depends on how the provider is scoped.
    return newInstance(secureKeyStorageProvider.get());
  }

  public static FileEncryption_Factory create(
      Provider<SecureKeyStorage> secureKeyStorageProvider) {
    return new FileEncryption_Factory(secureKeyStorageProvider);
  }

  /**
   * Also usable directly when a SecureKeyStorage is already at hand.
   */
  public static FileEncryption newInstance(SecureKeyStorage secureKeyStorage) {
    return new FileEncryption(secureKeyStorage);
  }
}
