/*
 * Wraps the AppLockViewModel KeyModule marker in a Dagger Factory of Boolean. create hands out the
 * one shared instance from InstanceHolder, which the JVM creates on first access. Both get and
 * provide forward to KeyModule.provide, and get boxes the value.
 */
package com.tortara.app.ui.viewmodel;

import dagger.internal.Factory;

public final class AppLockViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
    @Override
    public Boolean get() {
        return provide();
    }

    public static AppLockViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return InstanceHolder.instance();
    }

    public static boolean provide() {
        return AppLockViewModel_HiltModules.KeyModule.provide();
    }

    public static final class InstanceHolder {
        private static final AppLockViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppLockViewModel_HiltModules_KeyModule_ProvideFactory();

        private InstanceHolder() {
        }

        public static AppLockViewModel_HiltModules_KeyModule_ProvideFactory instance() {
            return INSTANCE;
        }
    }
}
