package com.tortara.app;

import actions.ClearAction;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

import inject.Provider2;
import inject.SingletonProvider;

/**
 * Component that lives across activity recreation. Its lifecycle provider is created once per
 * instance.
 */
public final class ActivityRetainedCImpl extends ActivityRetainedComponentBase {
    public final ActivityRetainedCImpl activityRetainedCImpl = this;
    public final SingletonCImpl singletonCImpl;
    public final Provider2 activityRetainedLifecycleProvider;

    public ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
        this.singletonCImpl = singletonCImpl;
        // The provider is wrapped in SingletonProvider, so get() below goes through the same
        // wrapper for the life of this component.
        activityRetainedLifecycleProvider = SingletonProvider.of(new ActivityRetainedLifecycleProvider());
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
        // Each call gives a new activity builder over this retained component.
        return new ClearAction(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        return (ActivityRetainedLifecycle) activityRetainedLifecycleProvider.get();
    }
}
