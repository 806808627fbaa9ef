/*
 * Provides the BiometricViewModel KeyModule marker as a Dagger Factory of Boolean. create always
 * returns one shared instance from InstanceHolder, which the JVM initializes on first use. get and
 * the static provide both delegate to KeyModule.provide, and get boxes the value.
 */
package com.tortara.app.ui.viewmodel;

import dagger.internal.Factory;

public final class BiometricViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
    @Override
    public Boolean get() {
        return provide();
    }

    public static BiometricViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return InstanceHolder.instance();
    }

    public static boolean provide() {
        return BiometricViewModel_HiltModules.KeyModule.provide();
    }

    public static final class InstanceHolder {
        private static final BiometricViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BiometricViewModel_HiltModules_KeyModule_ProvideFactory();

        private InstanceHolder() {
        }

        public static BiometricViewModel_HiltModules_KeyModule_ProvideFactory instance() {
            return INSTANCE;
        }
    }
}
