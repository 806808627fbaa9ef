/*
 * Builds a BiometricAuthManager from a Context and a SecureKeyStorage under the Dagger Factory
 * contract. Both come from injected providers.
 */
package com.tortara.app.crypto;

import dagger.internal.Factory;

import android.content.Context;

import javax.inject.Provider;

public final class BiometricAuthManager_Factory implements Factory<BiometricAuthManager> {
  private final Provider<Context> contextProvider;

  private final Provider<SecureKeyStorage> secureKeyStorageProvider;

  public BiometricAuthManager_Factory(Provider<Context> contextProvider,
      Provider<SecureKeyStorage> secureKeyStorageProvider) {
    this.contextProvider = contextProvider;
    this.secureKeyStorageProvider = secureKeyStorageProvider;
  }

  @Override
  public BiometricAuthManager get() {
    // Each call resolves both providers, the context first, and constructs a new manager. Nothing
    // is cached here.
    return newInstance(contextProvider.get(), secureKeyStorageProvider.get());
  }

  public static BiometricAuthManager_Factory create(Provider<Context> contextProvider,
      Provider<SecureKeyStorage> secureKeyStorageProvider) {
    return new BiometricAuthManager_Factory(contextProvider, secureKeyStorageProvider);
  }

  /**
   * Direct construction path for callers that already hold both dependencies; get() also ends up
   * here.
   */
  public static BiometricAuthManager newInstance(Context context,
      SecureKeyStorage secureKeyStorage) {
    return new BiometricAuthManager(context, secureKeyStorage);
  }
}
