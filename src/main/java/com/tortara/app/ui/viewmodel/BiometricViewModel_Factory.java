/*
 * Builds BiometricViewModel instances for Dagger from a single BiometricAuthManager provider. get
 * asks the provider for a value on each call and passes it to newInstance, which calls the
 * constructor directly; create wraps a provider without calling it.
 */
package com.tortara.app.ui.viewmodel;

import dagger.internal.Factory;

import com.tortara.app.crypto.BiometricAuthManager;

import javax.inject.Provider;

public final class BiometricViewModel_Factory implements Factory<BiometricViewModel> {

    private final Provider<BiometricAuthManager> biometricAuthManagerProvider;

    @Override
    public BiometricViewModel get() {
        // Whether successive ViewModels share one manager depends on how the provider's binding is
        // scoped.
        return newInstance(biometricAuthManagerProvider.get());
    }

    public BiometricViewModel_Factory(Provider<BiometricAuthManager> biometricAuthManagerProvider) {
        this.biometricAuthManagerProvider = biometricAuthManagerProvider;
    }

    public static BiometricViewModel_Factory create(Provider<BiometricAuthManager> biometricAuthManagerProvider) {
        return new BiometricViewModel_Factory(biometricAuthManagerProvider);
    }

    public static BiometricViewModel newInstance(BiometricAuthManager biometricAuthManager) {
        return new BiometricViewModel(biometricAuthManager);
    }
}
