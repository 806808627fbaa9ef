/*
 * Builds AppLockSetupViewModel instances for Dagger from two providers, one for SecureKeyStorage
 * and one for BiometricAuthManager. get pulls a value from each provider on every call and hands
 * both to newInstance, which calls the constructor directly; create wraps a pair of providers
 * without asking either for a value.
 */
package com.tortara.app.ui.viewmodel;

import dagger.internal.Factory;

import com.tortara.app.crypto.BiometricAuthManager;
import com.tortara.app.crypto.SecureKeyStorage;

import javax.inject.Provider;

public final class AppLockSetupViewModel_Factory implements Factory<AppLockSetupViewModel> {

    private final Provider<SecureKeyStorage> secureKeyStorageProvider;

    private final Provider<BiometricAuthManager> biometricAuthManagerProvider;

    @Override
    public AppLockSetupViewModel get() {
        // Providers are asked in constructor order, storage first, so an exception from the
        // storage provider means the biometric provider is never asked.
        return newInstance(secureKeyStorageProvider.get(), biometricAuthManagerProvider.get());
    }

    public AppLockSetupViewModel_Factory(Provider<SecureKeyStorage> secureKeyStorageProvider, Provider<BiometricAuthManager> biometricAuthManagerProvider) {
        this.secureKeyStorageProvider = secureKeyStorageProvider;
        this.biometricAuthManagerProvider = biometricAuthManagerProvider;
    }

    public static AppLockSetupViewModel_Factory create(Provider<SecureKeyStorage> secureKeyStorageProvider, Provider<BiometricAuthManager> biometricAuthManagerProvider) {
        return new AppLockSetupViewModel_Factory(secureKeyStorageProvider, biometricAuthManagerProvider);
    }

    public static AppLockSetupViewModel newInstance(SecureKeyStorage secureKeyStorage, BiometricAuthManager biometricAuthManager) {
        return new AppLockSetupViewModel(secureKeyStorage, biometricAuthManager);
    }
}
