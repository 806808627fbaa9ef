/*
 * Supplies the KeyModule marker as a Dagger Factory of Boolean. create always returns the one
 * instance held by InstanceHolder, which the JVM initializes on first use. get and the static
 * provide both delegate to KeyModule.provide, and get boxes the result.
 */
package com.tortara.app.ui.viewmodel;

import dagger.internal.Factory;

public final class AppLockSetupViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
    @Override
    public Boolean get() {
        return provide();
    }

    public static AppLockSetupViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return InstanceHolder.instance();
    }

    public static boolean provide() {
        return AppLockSetupViewModel_HiltModules.KeyModule.provide();
    }

    public static final class InstanceHolder {
        private static final AppLockSetupViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppLockSetupViewModel_HiltModules_KeyModule_ProvideFactory();

        private InstanceHolder() {
        }

        public static AppLockSetupViewModel_HiltModules_KeyModule_ProvideFactory instance() {
            return INSTANCE;
        }
    }
}
