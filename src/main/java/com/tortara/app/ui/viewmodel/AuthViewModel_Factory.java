/*
 * Builds AuthViewModel instances for Dagger from providers of Context, AuthRepository,
 * BiometricAuthManager and KeyBackupManager. get draws one value from every provider on each call
 * and passes them to newInstance, which calls the constructor directly; create only stores the
 * four providers in a new factory.
 */
package com.tortara.app.ui.viewmodel;

import dagger.internal.Factory;

import android.content.Context;

import com.tortara.app.crypto.BiometricAuthManager;
import com.tortara.app.crypto.KeyBackupManager;
import com.tortara.app.domain.repository.AuthRepository;

import javax.inject.Provider;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {

    /**
     * Which Context arrives here is decided by the binding that fills this provider, not by this
     * class.
     */
    private final Provider<Context> contextProvider;

    private final Provider<AuthRepository> authRepositoryProvider;

    private final Provider<BiometricAuthManager> biometricAuthManagerProvider;

    private final Provider<KeyBackupManager> keyBackupManagerProvider;

    @Override
    public AuthViewModel get() {
        // Providers are called in constructor order, context first and key backup last; an
        // exception from any of them stops the remaining calls and no AuthViewModel is built.
        return newInstance(contextProvider.get(), authRepositoryProvider.get(), biometricAuthManagerProvider.get(), keyBackupManagerProvider.get());
    }

    public AuthViewModel_Factory(Provider<Context> contextProvider, Provider<AuthRepository> authRepositoryProvider, Provider<BiometricAuthManager> biometricAuthManagerProvider, Provider<KeyBackupManager> keyBackupManagerProvider) {
        this.contextProvider = contextProvider;
        this.authRepositoryProvider = authRepositoryProvider;
        this.biometricAuthManagerProvider = biometricAuthManagerProvider;
        this.keyBackupManagerProvider = keyBackupManagerProvider;
    }

    public static AuthViewModel_Factory create(Provider<Context> contextProvider, Provider<AuthRepository> authRepositoryProvider, Provider<BiometricAuthManager> biometricAuthManagerProvider, Provider<KeyBackupManager> keyBackupManagerProvider) {
        return new AuthViewModel_Factory(contextProvider, authRepositoryProvider, biometricAuthManagerProvider, keyBackupManagerProvider);
    }

    public static AuthViewModel newInstance(Context context, AuthRepository authRepository, BiometricAuthManager biometricAuthManager, KeyBackupManager keyBackupManager) {
        return new AuthViewModel(context, authRepository, biometricAuthManager, keyBackupManager);
    }
}
