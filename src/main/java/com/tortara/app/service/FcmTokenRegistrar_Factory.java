/*
 * Factory for FcmTokenRegistrar: get pulls a UserApi and then a SecureKeyStorage from their
 * providers and passes both to newInstance, which calls the two-argument constructor.
 */
package com.tortara.app.service;

import dagger.internal.Factory;

import com.tortara.app.crypto.SecureKeyStorage;
import com.tortara.app.data.remote.api.UserApi;

import javax.inject.Provider;

public final class FcmTokenRegistrar_Factory implements Factory<FcmTokenRegistrar> {
  private final Provider<UserApi> userApiProvider;

  private final Provider<SecureKeyStorage> secureKeyStorageProvider;

  public FcmTokenRegistrar_Factory(Provider<UserApi> userApiProvider,
      Provider<SecureKeyStorage> secureKeyStorageProvider) {
    this.userApiProvider = userApiProvider;
    this.secureKeyStorageProvider = secureKeyStorageProvider;
  }

  @Override
  public FcmTokenRegistrar get() {
    // Each call builds a new registrar; whether the two dependencies are shared between registrars
    // is decided by the providers, not here.
    return newInstance(userApiProvider.get(), secureKeyStorageProvider.get());
  }

  public static FcmTokenRegistrar_Factory create(Provider<UserApi> userApiProvider,
      Provider<SecureKeyStorage> secureKeyStorageProvider) {
    return new FcmTokenRegistrar_Factory(userApiProvider, secureKeyStorageProvider);
  }

  public static FcmTokenRegistrar newInstance(UserApi userApi, SecureKeyStorage secureKeyStorage) {
    return new FcmTokenRegistrar(userApi, secureKeyStorage);
  }
}
