/*
 * Supplies AuthRepositoryImpl instances to Dagger. Each get() queries the six providers stored at
 * construction once and passes their results, in the same order, to newInstance(), which calls the
 * repository constructor. create() is the static entry point that wraps the providers, and
 * newInstance() serves callers that already hold the values.
 */
package com.tortara.app.data.repository;

import dagger.internal.Factory;

import android.content.Context;

import com.tortara.app.crypto.RatchetStorageImpl;
import com.tortara.app.crypto.SecureKeyStorage;
import com.tortara.app.data.local.TypexDatabase;
import com.tortara.app.data.remote.api.AuthApi;
import com.tortara.app.data.remote.api.UserApi;

import javax.inject.Provider;

public final class AuthRepositoryImpl_Factory implements Factory<AuthRepositoryImpl> {
  private final Provider<AuthApi> authApiProvider;

  private final Provider<UserApi> userApiProvider;

  private final Provider<SecureKeyStorage> secureKeyStorageProvider;

  private final Provider<TypexDatabase> databaseProvider;

  private final Provider<RatchetStorageImpl> ratchetStorageProvider;

  /**
   * Supplies the Android Context that is passed last to the repository. Whoever binds this
   * provider decides which kind of Context it yields.
   */
  private final Provider<Context> appContextProvider;

  public AuthRepositoryImpl_Factory(Provider<AuthApi> authApiProvider,
      Provider<UserApi> userApiProvider, Provider<SecureKeyStorage> secureKeyStorageProvider,
      Provider<TypexDatabase> databaseProvider, Provider<RatchetStorageImpl> ratchetStorageProvider,
      Provider<Context> appContextProvider) {
    this.authApiProvider = authApiProvider;
    this.userApiProvider = userApiProvider;
    this.secureKeyStorageProvider = secureKeyStorageProvider;
    this.databaseProvider = databaseProvider;
    this.ratchetStorageProvider = ratchetStorageProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AuthRepositoryImpl get() {
    // Each call builds a new repository. Whether the six dependencies are shared between calls
    // depends on how their providers are scoped, not on this factory.
    return newInstance(authApiProvider.get(), userApiProvider.get(), secureKeyStorageProvider.get(), databaseProvider.get(), ratchetStorageProvider.get(), appContextProvider.get());
  }

  public static AuthRepositoryImpl_Factory create(Provider<AuthApi> authApiProvider,
      Provider<UserApi> userApiProvider, Provider<SecureKeyStorage> secureKeyStorageProvider,
      Provider<TypexDatabase> databaseProvider, Provider<RatchetStorageImpl> ratchetStorageProvider,
      Provider<Context> appContextProvider) {
    return new AuthRepositoryImpl_Factory(authApiProvider, userApiProvider, secureKeyStorageProvider, databaseProvider, ratchetStorageProvider, appContextProvider);
  }

  /**
   * Performs no checks of its own, so null arguments reach the AuthRepositoryImpl constructor
   * unchanged.
   */
  public static AuthRepositoryImpl newInstance(AuthApi authApi, UserApi userApi,
      SecureKeyStorage secureKeyStorage, TypexDatabase database,
      RatchetStorageImpl ratchetStorage, Context appContext) {
    return new AuthRepositoryImpl(authApi, userApi, secureKeyStorage, database, ratchetStorage, appContext);
  }
}
