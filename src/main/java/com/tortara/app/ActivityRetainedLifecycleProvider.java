/*
 * Raw provider whose get() delegates to Hilt's lifecycle factory; ActivityRetainedCImpl wraps it
 * in DoubleCheck, so that factory is reached once per retained component.
 */
package com.tortara.app;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;

import dagger.internal.Provider;

public final class ActivityRetainedLifecycleProvider implements Provider {
    @Override
    public Object get() {
        return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
    }
}
