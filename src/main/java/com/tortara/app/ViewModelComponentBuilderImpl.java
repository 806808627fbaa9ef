/*
 * Builder for the view-model component. The caller sets a SavedStateHandle and a
 * ViewModelLifecycle, then build() checks both and returns a ViewModelCImpl. Each provider field
 * of that ViewModelCImpl gets a ViewModelSwitchingProvider tied to the singleton component and an
 * id. ActivityCImpl creates a new one of these builders on each factory or builder request.
 */
package com.tortara.app;

import dagger.internal.Preconditions;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

import java.util.Objects;

public final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {
    /**
     * Set by savedStateHandle(); it stays null until then, and build() rejects a null value.
     */
    public SavedStateHandle savedStateHandle;

    public ViewModelLifecycle viewModelLifecycle;

    public final SingletonCImpl singletonCImpl;

    /**
     * Only the singleton is kept, and it is the one reference the providers made in build()
     * receive.
     */
    public ViewModelComponentBuilderImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
        this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
        // A null handle throws NullPointerException here at the setter, not later in build().
        // Returning this lets the two setters be chained in either order.
        this.savedStateHandle = Objects.requireNonNull(handle);
        return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
        this.viewModelLifecycle = Objects.requireNonNull(viewModelLifecycle);
        return this;
    }

    @Override
    public ViewModelComponent build() {
        // Both setters must have run before build(). A missing value makes checkBuilderRequirement
        // throw IllegalStateException naming the missing class.
        Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
        Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
        // Each build() returns a new ViewModelCImpl with new providers. Ids 0 to 22 follow the
        // alphabetical key order of ActivityCImpl.getViewModelKeys: for example, id 8 is
        // chatProvider, and ChatViewModel is the ninth key, at index 8.
        ViewModelCImpl viewModelCImpl = new ViewModelCImpl();
        // Unlike SingletonCImpl's fields, these providers are not wrapped in DoubleCheck here.
        viewModelCImpl.appLockSetupProvider = new ViewModelSwitchingProvider(singletonCImpl, 0);
        viewModelCImpl.appLockProvider = new ViewModelSwitchingProvider(singletonCImpl, 1);
        viewModelCImpl.authProvider = new ViewModelSwitchingProvider(singletonCImpl, 2);
        viewModelCImpl.biometricProvider = new ViewModelSwitchingProvider(singletonCImpl, 3);
        viewModelCImpl.blockedUsersProvider = new ViewModelSwitchingProvider(singletonCImpl, 4);
        viewModelCImpl.callProvider = new ViewModelSwitchingProvider(singletonCImpl, 5);
        viewModelCImpl.callsProvider = new ViewModelSwitchingProvider(singletonCImpl, 6);
        viewModelCImpl.chatListProvider = new ViewModelSwitchingProvider(singletonCImpl, 7);
        viewModelCImpl.chatProvider = new ViewModelSwitchingProvider(singletonCImpl, 8);
        viewModelCImpl.conferenceCallProvider = new ViewModelSwitchingProvider(singletonCImpl, 9);
        viewModelCImpl.conferenceGateProvider = new ViewModelSwitchingProvider(singletonCImpl, 10);
        viewModelCImpl.contactRequestProvider = new ViewModelSwitchingProvider(singletonCImpl, 11);
        viewModelCImpl.createGroupProvider = new ViewModelSwitchingProvider(singletonCImpl, 12);
        viewModelCImpl.editProfileProvider = new ViewModelSwitchingProvider(singletonCImpl, 13);
        viewModelCImpl.groupInfoProvider = new ViewModelSwitchingProvider(singletonCImpl, 14);
        viewModelCImpl.groupJoinRequestProvider = new ViewModelSwitchingProvider(singletonCImpl, 15);
        viewModelCImpl.homeProvider = new ViewModelSwitchingProvider(singletonCImpl, 16);
        viewModelCImpl.keyRestoreProvider = new ViewModelSwitchingProvider(singletonCImpl, 17);
        viewModelCImpl.mainProvider = new ViewModelSwitchingProvider(singletonCImpl, 18);
        viewModelCImpl.newChatProvider = new ViewModelSwitchingProvider(singletonCImpl, 19);
        viewModelCImpl.settingsProvider = new ViewModelSwitchingProvider(singletonCImpl, 20);
        viewModelCImpl.verifyIdentityProvider = new ViewModelSwitchingProvider(singletonCImpl, 21);
        viewModelCImpl.videoChatsProvider = new ViewModelSwitchingProvider(singletonCImpl, 22);
        return viewModelCImpl;
    }
}
