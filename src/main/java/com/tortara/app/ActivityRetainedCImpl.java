/*
 * Hilt component that lives across activity instances under SingletonCImpl. It creates activity
 * builders wired to itself and the singleton, and serves one cached ActivityRetainedLifecycle.
 */
package com.tortara.app;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class ActivityRetainedCImpl extends ActivityRetainedComponentBase {
    /**
     * Self-reference handed to each ActivityCBuilder as the retained parent.
     */
    public final ActivityRetainedCImpl activityRetainedCImpl = this;
    public final SingletonCImpl singletonCImpl;
    public final Provider activityRetainedLifecycleProvider;

    public ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
        this.singletonCImpl = singletonCImpl;
        // The provider is wrapped in DoubleCheck, so get() below goes through the same
        // wrapper for the life of this component.
        activityRetainedLifecycleProvider = DoubleCheck.provider(new ActivityRetainedLifecycleProvider());
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
        return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        // The provider field is raw, so the cached Object is cast back to
        // ActivityRetainedLifecycle.
        return (ActivityRetainedLifecycle) activityRetainedLifecycleProvider.get();
    }
}
