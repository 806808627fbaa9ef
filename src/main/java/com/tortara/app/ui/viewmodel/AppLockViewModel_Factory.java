/*
 * Builds AppLockViewModel instances for Dagger from four providers: SecureKeyStorage,
 * AuthRepository, LockStateStore and BiometricAuthManager. get asks each provider for a value on
 * every call and passes all four to newInstance, which invokes the constructor directly; create
 * wraps four providers into a new factory without calling any of them.
 */
package com.tortara.app.ui.viewmodel;

import dagger.internal.Factory;

import com.tortara.app.crypto.BiometricAuthManager;
import com.tortara.app.crypto.SecureKeyStorage;
import com.tortara.app.domain.repository.AuthRepository;

import app.tor.LockStateStore;

import javax.inject.Provider;

public final class AppLockViewModel_Factory implements Factory<AppLockViewModel> {

    private final Provider<SecureKeyStorage> secureKeyStorageProvider;

    private final Provider<AuthRepository> authRepositoryProvider;

    /**
     * Supplies the LockStateStore, which is passed as the third constructor argument under the
     * name sessionExpiryState.
     */
    private final Provider<LockStateStore> sessionExpiryStateProvider;

    private final Provider<BiometricAuthManager> biometricAuthManagerProvider;

    @Override
    public AppLockViewModel get() {
        // Providers are asked left to right in constructor order, so a failure in an earlier one
        // means the later ones are never called and no ViewModel is built.
        return newInstance(secureKeyStorageProvider.get(), authRepositoryProvider.get(), sessionExpiryStateProvider.get(), biometricAuthManagerProvider.get());
    }

    public AppLockViewModel_Factory(Provider<SecureKeyStorage> secureKeyStorageProvider, Provider<AuthRepository> authRepositoryProvider, Provider<LockStateStore> sessionExpiryStateProvider, Provider<BiometricAuthManager> biometricAuthManagerProvider) {
        this.secureKeyStorageProvider = secureKeyStorageProvider;
        this.authRepositoryProvider = authRepositoryProvider;
        this.sessionExpiryStateProvider = sessionExpiryStateProvider;
        this.biometricAuthManagerProvider = biometricAuthManagerProvider;
    }

    public static AppLockViewModel_Factory create(Provider<SecureKeyStorage> secureKeyStorageProvider, Provider<AuthRepository> authRepositoryProvider, Provider<LockStateStore> sessionExpiryStateProvider, Provider<BiometricAuthManager> biometricAuthManagerProvider) {
        return new AppLockViewModel_Factory(secureKeyStorageProvider, authRepositoryProvider, sessionExpiryStateProvider, biometricAuthManagerProvider);
    }

    public static AppLockViewModel newInstance(SecureKeyStorage secureKeyStorage, AuthRepository authRepository, LockStateStore sessionExpiryState, BiometricAuthManager biometricAuthManager) {
        return new AppLockViewModel(secureKeyStorage, authRepository, sessionExpiryState, biometricAuthManager);
    }
}
